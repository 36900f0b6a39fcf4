package com.ralrino;

import org.json.JSONObject;

/**
 * The events that follow a report from its creation to its upload.
 */
public final class LogEntryFactory {
    private LogEntryFactory() {
    }

    public static CrashEvent create(CrashType type, String event, EventPayload payload) {
        return create(type, event, payload == null ? null : payload.getJson());
    }

    public static CrashEvent create(CrashType type, String event, JSONObject json) {
        long time = json == null ? 0 : json.optLong("crash_time");
        CrashEvent crashEvent = create(type, event, time == 0 ? System.currentTimeMillis() : time, null);
        if (json != null) {
            String summary = json.optString("data", json.optString("crash_summary", ""));
            int end = summary.indexOf('\n');
            crashEvent.crashSummary = end < 0 ? summary : summary.substring(0, end);
        }
        return crashEvent;
    }

    public static CrashEvent create(CrashType type, String event, long crashTime, Throwable throwable) {
        NpthConfig config = NpthCore.getConfig();
        CrashEvent crashEvent = new CrashEvent();
        crashEvent.crashType = type.getName();
        crashEvent.eventTime = System.currentTimeMillis();
        crashEvent.aid = config.getAppId();
        crashEvent.deviceId = config.getDeviceId();
        crashEvent.osVersion = android.os.Build.VERSION.RELEASE;
        crashEvent.appVersion = NpthGlobals.getVersionName();
        crashEvent.updateVersionCode = String.valueOf(NpthGlobals.getVersionCode());
        crashEvent.sdkVersion = "3.1.1-alpha.18";
        return crashEvent.setEvent(event).setCrashTime(crashTime).setErrorInfoFromThrowable(throwable);
    }

    public static CrashEvent createEvent(CrashType type, String event, long crashTime, Throwable throwable) {
        return create(type, event, crashTime, throwable);
    }
}
