// Stand-in for com.bytedance.framwork.core.monitor.MonitorUtils, the static facade of the vendor
// monitor library (not served). It keeps the members the project calls and does their work in
// process: each call becomes one JSON log entry (log_type, service, fields as given) in a bounded
// queue that the project's own log store can take; counters and timers are summed per (type, key)
// until flushed into one entry each, as the library aggregates them. There is no settings server,
// so every non-empty log type and service name is switched on.
package com.bytedance.framwork.core.monitor;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorUtils {
    private static final int MAX_LOGS = 2000;

    private static final LinkedList<JSONObject> logs = new LinkedList<>();
    private static final Map<String, float[]> counters = new LinkedHashMap<>();
    private static final Map<String, float[]> timers = new LinkedHashMap<>();
    private static volatile boolean background;
    private static volatile boolean debugMode;

    public static boolean isBackground() {
        return background;
    }

    public static void setIsBackGround(boolean isBackground) {
        background = isBackground;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean getLogTypeSwitch(String logType) {
        return !TextUtils.isEmpty(logType);
    }

    public static boolean getServiceNameSwitch(String serviceName) {
        return !TextUtils.isEmpty(serviceName);
    }

    /** Entries logged so far, oldest first, with the summed counters and timers flushed in. */
    public static List<JSONObject> takeLogs() {
        synchronized (logs) {
            flushAggregates();
            List<JSONObject> out = new ArrayList<>(logs);
            logs.clear();
            return out;
        }
    }

    public static void monitorCommonLog(String logType, JSONObject logExtr) {
        b(logType, logExtr, false);
    }

    public static void b(String logType, JSONObject logData, boolean immediate) {
        if (!getLogTypeSwitch(logType)) {
            return;
        }
        JSONObject entry = copy(logData);
        put(entry, "log_type", logType);
        put(entry, "immediate", immediate);
        add(entry);
    }

    public static void monitorSLA(long duration, long sendTime, String url, String ip, String traceCode, int status, JSONObject extJson) {
        api("api_all", duration, sendTime, url, ip, traceCode, status, extJson);
    }

    public static void d(long duration, long sendTime, String url, String ip, String traceCode, int status, JSONObject extJson) {
        monitorSLA(duration, sendTime, url, ip, traceCode, status, extJson);
    }

    public static void monitorApiError(long duration, long sendTime, String url, String ip, String traceCode, int status, JSONObject extJson) {
        api("api_error", duration, sendTime, url, ip, traceCode, status, extJson);
    }

    public static void a(long duration, long sendTime, String url, String ip, String traceCode, int status, JSONObject extJson) {
        monitorApiError(duration, sendTime, url, ip, traceCode, status, extJson);
    }

    public static void monitorImageSLA(long duration, long sendTime, String url, String ip, String traceCode, int status, JSONObject extJson) {
        api("image_monitor", duration, sendTime, url, ip, traceCode, status, extJson);
    }

    public static void monitorDebugReal(String value) {
        monitorDebugReal(value, null);
    }

    public static void monitorDebugReal(String value, String traceCode) {
        JSONObject entry = new JSONObject();
        put(entry, "log_type", "debug_real");
        put(entry, "value", value);
        put(entry, "trace_code", traceCode);
        add(entry);
    }

    public static void monitorOnCount(String type, String key) {
        monitorOnCount(type, key, 1f);
    }

    public static void monitorOnCount(String type, String key, float value) {
        sum(counters, type, key, value);
    }

    public static void monitorOnTimer(String type, String key, float value) {
        sum(timers, type, key, value);
    }

    public static void monitorDirectOnCount(String type, String key, float value) {
        metric("count", type, key, value, 1);
    }

    public static void monitorDirectOnTimer(String type, String key, float value) {
        metric("timer", type, key, value, 1);
    }

    public static void monitorOnStore(String type, String key, float value) {
        metric("store", type, key, value, 1);
    }

    public static void monitorStatusRate(String serviceName, int status, JSONObject logExtr) {
        a(serviceName, status, null, null, null, logExtr);
    }

    public static void monitorDuration(String serviceName, JSONObject duration, JSONObject logExtr) {
        a(serviceName, 0, null, duration, null, logExtr);
    }

    public static void monitorStatusAndDuration(String serviceName, int status, JSONObject duration, JSONObject logExtr) {
        a(serviceName, status, null, duration, null, logExtr);
    }

    public static void a(String serviceName, int status, JSONObject dimension, JSONObject metric, JSONObject extra, JSONObject log) {
        if (!getServiceNameSwitch(serviceName)) {
            return;
        }
        JSONObject entry = copy(log);
        put(entry, "log_type", "service_monitor");
        put(entry, "service", serviceName);
        put(entry, "status", status);
        put(entry, "category", dimension);
        put(entry, "metric", metric);
        put(entry, "extra", extra);
        add(entry);
    }

    public static void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extraLog) {
        if (!getServiceNameSwitch(serviceName)) {
            return;
        }
        JSONObject entry = new JSONObject();
        put(entry, "log_type", "service_monitor");
        put(entry, "service", serviceName);
        put(entry, "category", category);
        put(entry, "metric", metric);
        put(entry, "extra", extraLog);
        add(entry);
    }

    public static void monitorPerformance(String service, String name, JSONObject dimensions, JSONObject metrics, JSONObject extras) {
        a(service, name, dimensions, metrics, extras);
    }

    public static void a(String service, String name, JSONObject dimensions, JSONObject metrics, JSONObject extras) {
        if (!getServiceNameSwitch(service)) {
            return;
        }
        JSONObject entry = new JSONObject();
        put(entry, "log_type", "performance_monitor");
        put(entry, "service", service);
        put(entry, "scene", name);
        put(entry, "category", dimensions);
        put(entry, "metric", metrics);
        put(entry, "extra", extras);
        add(entry);
    }

    public static void a(String action, String page, JSONObject data, JSONObject extra) {
        JSONObject entry = new JSONObject();
        put(entry, "log_type", "ui_action");
        put(entry, "action", action);
        put(entry, "page", page);
        put(entry, "context", data);
        put(entry, "extra", extra);
        add(entry);
    }

    private static void api(String logType, long duration, long sendTime, String url, String ip, String traceCode, int status, JSONObject extJson) {
        if (TextUtils.isEmpty(url) || !getLogTypeSwitch(logType)) {
            return;
        }
        JSONObject entry = new JSONObject();
        put(entry, "log_type", logType);
        put(entry, "duration", duration);
        put(entry, "timestamp", sendTime);
        put(entry, "uri", url);
        put(entry, "ip", ip);
        put(entry, "trace_code", traceCode);
        put(entry, "status", status);
        put(entry, "extra", extJson);
        add(entry);
    }

    private static void sum(Map<String, float[]> table, String type, String key, float value) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        synchronized (logs) {
            String id = type + "\u0001" + (key == null ? "" : key);
            float[] v = table.get(id);
            if (v == null) {
                table.put(id, new float[]{value, 1});
            } else {
                v[0] += value;
                v[1] += 1;
            }
        }
    }

    private static void flushAggregates() {
        for (Map.Entry<String, float[]> e : counters.entrySet()) {
            String[] tk = e.getKey().split("\u0001", -1);
            metric("count", tk[0], tk[1], e.getValue()[0], (int) e.getValue()[1]);
        }
        counters.clear();
        for (Map.Entry<String, float[]> e : timers.entrySet()) {
            String[] tk = e.getKey().split("\u0001", -1);
            metric("timer", tk[0], tk[1], e.getValue()[0], (int) e.getValue()[1]);
        }
        timers.clear();
    }

    private static void metric(String logType, String type, String key, float value, int samples) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        JSONObject entry = new JSONObject();
        put(entry, "log_type", logType);
        put(entry, "type", type);
        put(entry, "key", key);
        put(entry, "value", value);
        put(entry, "samples", samples);
        add(entry);
    }

    private static JSONObject copy(JSONObject src) {
        try {
            return src == null ? new JSONObject() : new JSONObject(src.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static void put(JSONObject o, String k, Object v) {
        try {
            o.put(k, v);
        } catch (JSONException ignored) {
        }
    }

    private static void add(JSONObject entry) {
        synchronized (logs) {
            if (logs.size() >= MAX_LOGS) {
                logs.poll();
            }
            put(entry, "log_time", System.currentTimeMillis());
            logs.add(entry);
        }
    }
}
