package com.ralrino;

import android.content.Context;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The monitor of one SDK (appId), made by MonitorClientUtils. Each report becomes one log entry
 * that is sent, with the SDK's header (common JSON, ssid, common params), through the SDK's
 * MonitorThrottler (MonitorRegistry.enqueue), so upload retry and back-off apply. Reports made
 * before init wait (at most MAX_PENDING) and are sent by init. A log type listed in
 * MonitorConfigs.getBlockedKeys(appId) is switched off.
 */
public class MonitorClient {

    public interface SsidProvider {
        String getSsid();
    }

    public interface CommonParamsProvider {
        Map<String, String> getCommonParams();
    }

    static final int MAX_PENDING = 100;

    private final String appId;
    private final LinkedList<JSONObject> pending = new LinkedList<>();
    private JSONObject commonJson = new JSONObject();
    private SsidProvider ssidProvider;
    private CommonParamsProvider paramsProvider;
    private volatile boolean initialized;

    MonitorClient(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isInitialized() {
        return initialized;
    }

    void init(Context context, JSONObject commonJson, SsidProvider ssidProvider) {
        List<JSONObject> waiting;
        synchronized (this) {
            this.commonJson = commonJson == null ? new JSONObject() : commonJson;
            this.ssidProvider = ssidProvider;
            this.paramsProvider = ssidProvider instanceof CommonParamsProvider ? (CommonParamsProvider) ssidProvider : null;
            if (MonitorRegistry.getThrottler(appId) == null) {
                MonitorRegistry.registerThrottler(appId, new MonitorThrottler(context, appId));
            }
            initialized = true;
            waiting = new LinkedList<>(pending);
            pending.clear();
        }
        for (JSONObject entry : waiting) {
            send(entry);
        }
    }

    public boolean getLogTypeSwitch(String logType) {
        if (TextUtils.isEmpty(logType)) {
            return false;
        }
        List<String> blocked = MonitorConfigs.getBlockedKeys(appId);
        return blocked == null || !blocked.contains(logType);
    }

    public void monitorStatusAndDuration(String serviceName, int status, JSONObject duration, JSONObject logExtr) {
        JSONObject entry = entry("service_monitor", logExtr);
        put(entry, "service", serviceName);
        put(entry, "status", status);
        put(entry, "value", duration);
        report(entry);
    }

    public void monitorCommonLog(String logType, JSONObject logExtr) {
        report(entry(logType, logExtr));
    }

    public void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject logExtr) {
        JSONObject entry = entry("service_monitor", logExtr);
        put(entry, "service", serviceName);
        put(entry, "category", category);
        put(entry, "metric", metric);
        report(entry);
    }

    public void monitorApiError(long duration, long sendTime, String sendUrl, String sendIp, String traceCode, int status, JSONObject extJson) {
        report(api("api_error", duration, sendTime, sendUrl, sendIp, traceCode, status, extJson));
    }

    public void monitorSLA(long duration, long sendTime, String sendUrl, String sendIp, String traceCode, int status, JSONObject extJson) {
        report(api("api_all", duration, sendTime, sendUrl, sendIp, traceCode, status, extJson));
    }

    /** One finished request as ReportQueue hands it on: reported under the "net" log type. */
    public void reportNet(String url, int status, long bytesSent, long bytesReceived, long connectTime, long totalTime, long timestamp) {
        JSONObject entry = entry("net", null);
        put(entry, "uri", url);
        put(entry, "status", status);
        put(entry, "bytes_sent", bytesSent);
        put(entry, "bytes_received", bytesReceived);
        put(entry, "connect_time", connectTime);
        put(entry, "duration", totalTime);
        put(entry, "timestamp", timestamp);
        report(entry);
    }

    /** One metric event as ReportQueue hands it on: reported under the "metric" log type. */
    public void reportMetric(String name, JSONObject params, long timestamp) {
        JSONObject entry = entry("metric", params);
        put(entry, "name", name);
        put(entry, "timestamp", timestamp);
        report(entry);
    }

    private JSONObject api(String logType, long duration, long sendTime, String sendUrl, String sendIp, String traceCode, int status, JSONObject extJson) {
        JSONObject entry = entry(logType, extJson);
        put(entry, "duration", duration);
        put(entry, "timestamp", sendTime);
        put(entry, "uri", sendUrl);
        put(entry, "ip", sendIp);
        put(entry, "trace_code", traceCode);
        put(entry, "status", status);
        return TextUtils.isEmpty(sendUrl) ? null : entry;
    }

    private JSONObject entry(String logType, JSONObject extra) {
        JSONObject entry;
        try {
            entry = extra == null ? new JSONObject() : new JSONObject(extra.toString());
        } catch (JSONException e) {
            entry = new JSONObject();
        }
        put(entry, "log_type", logType);
        put(entry, "log_time", System.currentTimeMillis());
        return entry;
    }

    private void report(JSONObject entry) {
        if (entry == null || !getLogTypeSwitch(entry.optString("log_type"))) {
            return;
        }
        synchronized (this) {
            if (!initialized) {
                if (pending.size() >= MAX_PENDING) {
                    pending.poll();
                }
                pending.add(entry);
                return;
            }
        }
        send(entry);
    }

    /**
     * Returns false when the SDK's throttler is backing off and the entry is dropped.
     */
    private boolean send(JSONObject entry) {
        JSONObject payload = new JSONObject();
        put(payload, "header", header());
        JSONArray data = new JSONArray();
        data.put(entry);
        put(payload, "data", data);
        return MonitorRegistry.enqueue(appId, payload.toString());
    }

    JSONObject header() {
        JSONObject header;
        synchronized (this) {
            try {
                header = new JSONObject(commonJson.toString());
            } catch (JSONException e) {
                header = new JSONObject();
            }
        }
        put(header, "aid", appId);
        if (ssidProvider != null) {
            put(header, "ssid", ssidProvider.getSsid());
        }
        if (paramsProvider != null) {
            Map<String, String> params = paramsProvider.getCommonParams();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    put(header, e.getKey(), e.getValue());
                }
            }
        }
        return header;
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}
