package com.ralrino;

import org.json.JSONObject;

/**
 * Outcome of one post: success, or the error code and message the server or the client gave.
 */
public class UploadResult {
    private final int errorCode;
    private final String message;
    private final JSONObject json;

    public UploadResult(int errorCode, String message, JSONObject json) {
        this.errorCode = errorCode;
        this.message = message;
        this.json = json;
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }

    /**
     * The server's answer says it took the body.
     */
    public boolean isAccepted() {
        return isSuccess() && json != null && "success".equals(json.optString("message"));
    }

    public int errorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getJson() {
        return json;
    }
}
