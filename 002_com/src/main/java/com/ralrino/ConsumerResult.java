package com.ralrino;

import org.json.JSONObject;

/**
 * Outcome of a FileCollectConsumer query: success, an error message, and optional extra data.
 */
public class ConsumerResult {
    private final boolean success;
    private final String errorMsg;
    private final JSONObject data;

    private ConsumerResult(boolean success, String errorMsg, JSONObject data) {
        this.success = success;
        this.errorMsg = errorMsg;
        this.data = data;
    }

    public static ConsumerResult build(boolean success, String errorMsg, JSONObject data) {
        return new ConsumerResult(success, errorMsg, data);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public JSONObject getData() {
        return data;
    }
}
