package com.ralrino;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for the ids of AppLog's device header.
 */
public final class DeviceManager {
    /** Puts a value into the header; an empty value is left out. */
    public static void putString(JSONObject json, String key, String value) throws JSONException {
        if (!TextUtils.isEmpty(value)) {
            json.put(key, value);
        }
    }

    /** An id the log server gave: a non-empty number other than 0. */
    public static boolean isValidId(String id) {
        if (TextUtils.isEmpty(id) || "0".equals(id)) {
            return false;
        }
        for (int i = 0; i < id.length(); i++) {
            if (!Character.isDigit(id.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
