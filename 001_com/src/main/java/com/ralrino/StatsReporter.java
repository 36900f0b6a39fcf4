package com.ralrino;

import com.bytedance.applog.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The captcha's statistics: touches on the captcha page and request results, kept until they are
 * flushed into a record and uploaded as log events.
 */
public final class StatsReporter {
    static final String EVENT = "turing_verify_stats";
    private static final int MAX_TOUCHES = 500;
    private static final JSONArray touches = new JSONArray();
    private static final List<RecordData> saved = new ArrayList<>();

    private StatsReporter() {
    }

    public static synchronized void record(long time, float pressure, float size, int action, float x, float y) {
        if (!DataCollector.getInstance().isCollecting() || touches.length() >= MAX_TOUCHES) {
            return;
        }
        try {
            touches.put(new JSONObject().put("t", time).put("p", pressure).put("s", size).put("a", action)
                    .put("x", x).put("y", y));
        } catch (JSONException e) {
            DebugLog.logException(e);
        }
    }

    /** Sends each object of the array as one log event at once. */
    public static void reportJson(JSONArray events) {
        for (int i = 0; events != null && i < events.length(); i++) {
            JSONObject event = events.optJSONObject(i);
            if (event != null) {
                AppLog.onEventV3(EVENT, event);
            }
        }
    }

    public static void reportRequestResult(long durationMs, int errorCode) {
        try {
            AppLog.onEventV3(EVENT, new JSONObject().put("type", "request").put("duration", durationMs)
                    .put("error_code", errorCode));
        } catch (JSONException e) {
            DebugLog.logException(e);
        }
    }

    /** True while touches or records wait to be uploaded. */
    public static synchronized boolean shouldCheckStatus() {
        return touches.length() > 0 || !saved.isEmpty();
    }

    /** Moves the touches so far into a saved record. */
    public static synchronized void flushRecords() {
        if (touches.length() == 0) {
            return;
        }
        String message;
        try {
            message = new JSONObject().put("func", "touch").put("__params", new JSONObject().put("touches", touches)).toString();
        } catch (JSONException e) {
            DebugLog.logException(e);
            return;
        }
        clearTouches();
        saved.add(new RecordData(message));
    }

    public static synchronized void saveRecord(RecordData record) {
        if (record != null && record.json != null) {
            saved.add(record);
        }
    }

    public static synchronized void deleteRecord(RecordData record) {
        saved.remove(record);
    }

    /** Sends the saved records as log events and forgets them. */
    public static void uploadRecords() {
        List<RecordData> records;
        synchronized (StatsReporter.class) {
            records = new ArrayList<>(saved);
            saved.clear();
        }
        for (RecordData record : records) {
            try {
                AppLog.onEventV3(EVENT, new JSONObject(record.json).put("type", record.method));
            } catch (JSONException e) {
                DebugLog.logException(e);
            }
        }
    }

    public static synchronized void clearCache() {
        clearTouches();
        saved.clear();
    }

    private static void clearTouches() {
        while (touches.length() > 0) {
            touches.remove(touches.length() - 1);
        }
    }
}
