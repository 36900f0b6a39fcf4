package com.ralrino;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How AppLog runs on this device (its mode and device header), and its header helpers.
 */
public final class AppLogConfig {
    /** 0: the device is not activated with the log server; any other mode activates it. */
    private final int mode;
    private final JSONObject header;

    public AppLogConfig(int mode, JSONObject header) {
        this.mode = mode;
        this.header = header;
    }

    public int getMode() {
        return mode;
    }

    /** The device header sent with activation; null when none could be built. */
    public JSONObject getHeader() {
        return header;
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
