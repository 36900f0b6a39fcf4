package com.ralrino;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AppLog's header helpers.
 */
public final class AppLogConfig {
    private AppLogConfig() {
    }

    /** Puts a value into the header; a null value takes the key out. */
    public static void putValue(JSONObject header, String key, Object value) {
        try {
            header.put(key, value);
        } catch (JSONException e) {
            Logger.error("AppLogConfig: cannot put " + key, e);
        }
    }
}
