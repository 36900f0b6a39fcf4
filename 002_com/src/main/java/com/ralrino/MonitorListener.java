package com.ralrino;

import com.bytedance.framwork.core.monitor.MonitorUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event callback of the performance monitor (Monitor.setEventListener). The default reports each
 * event as a performance log: service = event, scene = the activity, metric {"value": ms}.
 * Subclasses may switch first-screen timing off or change its timeout.
 */
public class MonitorListener {
    public static final String EVENT_FIRST_SCREEN = "first_screen";
    public static final long DEFAULT_FIRST_SCREEN_TIMEOUT_MS = 10 * 1000L;

    public boolean isFirstScreenEnabled() {
        return true;
    }

    public long getFirstScreenTimeout() {
        return DEFAULT_FIRST_SCREEN_TIMEOUT_MS;
    }

    public void onEvent(String scene, String event, long value) {
        try {
            JSONObject metric = new JSONObject();
            metric.put("value", value);
            JSONObject category = new JSONObject();
            category.put("scene", scene);
            MonitorUtils.monitorPerformance(event, scene, category, metric, null);
        } catch (JSONException ignored) {
        }
    }
}
