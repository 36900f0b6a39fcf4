package com.ralrino;

import com.bytedance.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The captcha's events, sent through AppLog with the app and device of the verify config.
 */
public class TuringEventReporter {
    private static VerifyConfig config;
    private static String installId;
    private static String userId;
    private static String deviceId;

    public static void init(VerifyConfig verifyConfig) {
        config = verifyConfig;
    }

    public static void setDeviceInfo(String iid, String uid, String did) {
        installId = iid;
        userId = uid;
        deviceId = did;
    }

    public static void reportInitTime(long duration) {
        send("turing_init", "duration", duration);
    }

    public static void reportLowOsVersion(int errorCode, int sdkInt) {
        send("turing_low_os_version", "os_api", sdkInt);
    }

    public static void reportDialogReplaced(int type) {
        send("turing_dialog_replaced", "type", type);
    }

    public static void reportShowStart() {
        send("turing_show_start", "time", System.currentTimeMillis());
    }

    public static void reportDialogShown(int type) {
        send("turing_dialog_shown", "type", type);
    }

    private static void send(String event, String key, long value) {
        try {
            JSONObject params = new JSONObject().put(key, value)
                    .put("aid", config == null ? null : config.getAppId())
                    .put("did", deviceId).put("iid", installId).put("uid", userId);
            AppLog.onEventV3(event, params);
        } catch (JSONException e) {
            TuringLogger.printException(e);
        }
    }
}
