package com.ralrino;

import android.util.Log;

import com.bytedance.applog.AppLog;

import org.json.JSONObject;

/**
 * The hot-patch runtime's events: an event name, its status (0 success, 1 failure) and its values, sent as an
 * AppLog event.
 */
public class Analytics {

    public static void report(String event, int status, Object... values) {
        try {
            JSONObject params = new JSONObject();
            params.put("status", status);
            for (int i = 0; values != null && i < values.length; i++) {
                params.put("value" + i, values[i] == null ? JSONObject.NULL : values[i]);
            }
            Log.d("Frankie", "event " + event + " " + params);
            AppLog.onEventV3(event, params);
        } catch (Throwable t) {
            Log.e("Frankie", "report " + event + " failed", t);
        }
    }
}
