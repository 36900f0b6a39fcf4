package com.ralrino;

import org.json.JSONObject;

/**
 * Reads the log server's answers.
 */
public final class ResponseUtils {
    private ResponseUtils() {
    }

    /** Whether the log server accepted a request sent with this device header. */
    public static boolean checkResponse(JSONObject response, JSONObject header) {
        return response != null && header != null && "success".equals(response.optString("message"));
    }
}
