package com.ralrino;

import com.bytedance.applog.AppLog;

import org.json.JSONObject;

/**
 * Sends an SDK event through AppLog.
 */
public class ApplogEventSink {
    public void send(String event, JSONObject params) {
        AppLog.onEventV3(event, params);
    }
}
