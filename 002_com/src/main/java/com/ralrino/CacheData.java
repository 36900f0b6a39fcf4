/*
 * Buffers monitoring events of six kinds in bounded in-memory queues until an app context exists,
 * then replays them to MonitorUtils. Callers build a holder (metric, service monitor, log type,
 * API, UI action or performance) and pass it to the matching add method. That method appends under
 * the queue's own lock and evicts the oldest entry when the queue is full. Once
 * AppContext.getContext() is non-null, the first effective flush posts one task. The task
 * snapshots and clears each queue in a fixed order and sends every item through its send helper.
 * All callers share the singleton instance, so every queue is shared state.
 */
package com.ralrino;

import android.support.v4.util.ArraySet;
import android.text.TextUtils;

import com.bytedance.framwork.core.monitor.MonitorUtils;

import java.util.LinkedList;

import org.json.JSONObject;

public class CacheData {
    private static final String TAG = "CacheData";

    /**
     * Values for MetricData.kind. sendMetricData compares TYPE_TIMER ignoring case but TYPE_COUNT
     * exactly, so a kind of "TIMER" is sent while "COUNT" matches neither branch and is dropped.
     */
    public static final String TYPE_TIMER = "timer";
    public static final String TYPE_COUNT = "count";
    /**
     * Values for ApiData.apiType. sendApiData routes TYPE_API_ERROR and TYPE_API_ALL to different
     * MonitorUtils methods and skips any other value.
     */
    public static final String TYPE_API_ERROR = "api_error";
    public static final String TYPE_API_ALL = "api_all";

    /**
     * Declared volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile CacheData instance;

    /**
     * Creates the shared instance lazily. The second null check inside the class lock stops two
     * racing threads from each creating one.
     */
    public static CacheData getInstance() {
        if (instance == null) {
            synchronized (CacheData.class) {
                if (instance == null) {
                    instance = new CacheData();
                }
            }
        }
        return instance;
    }

    /**
     * Holds one timer or count sample. isDirect chooses between the direct and non-direct
     * MonitorUtils call for that kind.
     */
    public static class MetricData {
        String type;
        String key;
        float value;
        boolean isDirect;
        String kind; // TYPE_TIMER or TYPE_COUNT
        public MetricData(String type, String key, float value, boolean isDirect, String kind){
            this.type = type;
            this.key = key;
            this.value = value;
            this.isDirect = isDirect;
            this.kind = kind;
        }
    }

    public static class ServiceMonitorData {
        String service;
        int status;
        JSONObject dimensionJson;
        JSONObject metricJson;
        JSONObject extraJson;
        JSONObject logJson;
        public ServiceMonitorData(String service, int status, JSONObject dimensionJson, JSONObject metricJson,  JSONObject extraJson, JSONObject logJson){
            this.service = service;
            this.status = status;
            this.dimensionJson = dimensionJson;
            this.metricJson = metricJson;
            this.extraJson = extraJson;
            this.logJson = logJson;
        }

    }

    /**
     * immediate is passed unchanged as the third argument of MonitorUtils.b.
     */
    public static class LogTypeData {
        String logType;
        JSONObject logData;
        boolean immediate;
        public LogTypeData(String logType, JSONObject logData, boolean immediate){
            this.logType = logType;
            this.logData = logData;
            this.immediate = immediate;
        }
    }

    public static class UiActionData {
        String action;
        String page;
        JSONObject dataJson;
        JSONObject extraJson;
        public UiActionData(String action, String page, JSONObject dataJson, JSONObject extraJson){
            this.action = action;
            this.page = page;
            this.dataJson = dataJson;
            this.extraJson = extraJson;
        }
    }

    /**
     * startTime and sendTime are passed to MonitorUtils as longs with no conversion.
     */
    public static class ApiData  {
        String apiType; // TYPE_API_ERROR or TYPE_API_ALL
        long startTime;
        long sendTime;
        String domain;
        String path;
        String traceCode;
        int status;
        JSONObject data;

        public ApiData(String apiType, long startTime, long sendTime, String domain,
                                String path, String traceCode, int status, JSONObject data) {
            this.apiType = apiType;
            this.startTime = startTime;
            this.sendTime = sendTime;
            this.domain = domain;
            this.path = path;
            this.traceCode = traceCode;
            this.status = status;
            this.data = data;
        }
    }


    public static class PerformanceData{
        String service;
        String name;
        JSONObject dimensions;
        JSONObject metrics;
        JSONObject extras;

        public PerformanceData(String service, String name, JSONObject dimensions, JSONObject metrics, JSONObject extras) {
            this.service = service;
            this.name = name;
            this.dimensions = dimensions;
            this.metrics = metrics;
            this.extras = extras;
        }
    }


    /**
     * Each queue is guarded by synchronizing on the queue itself, so adds of different kinds never
     * contend with each other.
     */
    private final LinkedList<MetricData> metricQueue = new LinkedList<>();
    private final LinkedList<ServiceMonitorData> serviceMonitorQueue = new LinkedList<>();
    private final LinkedList<LogTypeData> logTypeQueue = new LinkedList<>();
    private final LinkedList<ApiData> apiQueue = new LinkedList<>();
    private final LinkedList<UiActionData> uiActionQueue = new LinkedList<>();
    private final LinkedList<PerformanceData> performanceQueue = new LinkedList<>();
    /**
     * Each add method checks for size greater than this value, so a queue holds up to 401 entries.
     * At size 400 nothing is evicted and the add makes 401. At 401 the oldest entry is polled
     * first, and the add keeps the size at 401.
     */
    private final int MAX_QUEUE_SIZE = 400;
    /**
     * Set by the first flush that finds a context. Later flush calls return at once, so the drain
     * runs at most once per instance.
     */
    private boolean started;

    /**
     * Null items are ignored. On overflow the oldest queued metric is dropped, so the newest item
     * always fits.
     */
    public void addMetricData(MetricData metricData) {
        if (metricData == null) return;
        synchronized (metricQueue) {
            if (metricQueue.size() > MAX_QUEUE_SIZE) {
                metricQueue.poll();
                recordUninitializedCache("metrics");
            }
            metricQueue.add(metricData);
        }
    }

    public void addServiceMonitorData(ServiceMonitorData serviceMonitorData) {
        if (serviceMonitorData == null) return;
        synchronized (serviceMonitorQueue) {
            if (serviceMonitorQueue.size() > MAX_QUEUE_SIZE) {
                serviceMonitorQueue.poll();
                recordUninitializedCache("servicemonitor");
            }
            serviceMonitorQueue.add(serviceMonitorData);
        }
    }

    public void addLogTypeData(LogTypeData logTypeData) {
        if (logTypeData == null) return;
        synchronized (logTypeQueue) {
            if (logTypeQueue.size() > MAX_QUEUE_SIZE) {
                logTypeQueue.poll();
                recordUninitializedCache("logTypeData");
            }
            logTypeQueue.add(logTypeData);
        }
    }

    public void addUiActionData(UiActionData uiActionData) {
        if (uiActionQueue == null) return;
        synchronized (uiActionQueue) {
            if (uiActionQueue.size() > MAX_QUEUE_SIZE) {
                uiActionQueue.poll();
                recordUninitializedCache("uiActionData");
            }
            uiActionQueue.add(uiActionData);
        }
    }

    public void addPerformanceData(PerformanceData performanceData) {
        if (performanceQueue == null) return;
        synchronized (performanceQueue) {
            if (performanceQueue.size() > MAX_QUEUE_SIZE) {
                performanceQueue.poll();
                recordUninitializedCache("performance");
            }
            performanceQueue.add(performanceData);
        }
    }


    public void addApiData(ApiData apiData) {
        if (apiData == null){
            return;
        }
        synchronized (apiQueue) {
            if (apiQueue.size() > MAX_QUEUE_SIZE) {
                apiQueue.poll();
                recordUninitializedCache("apidata");
            }
            apiQueue.add(apiData);
        }
    }

    /**
     * Holds the names already reported by recordUninitializedCache, so each queue's overflow is
     * reported once per instance however many items it later drops.
     */
    private ArraySet<String> reportedQueueNames = new ArraySet<>();

    // Reports once per queue that it overflowed before initialization finished.
    private void recordUninitializedCache(String name) {
        // Overflow is reported only while there is still no app context. Once the context exists,
        // overflow drops the oldest item without any report.
        if (AppContext.getContext() == null) {
            if (!reportedQueueNames.contains(name)) {
                reportedQueueNames.add(name);
                Ensure.ensureNotReachHere("cache_full_still_not_inited_" + name);
            }
        }
    }

    /**
     * Does nothing until AppContext.getContext() returns non-null, so callers may invoke it
     * repeatedly during startup until it takes effect.
     */
    public void flush() {
        if (AppContext.getContext() == null) return;
        if (started) return;
        started = true;

        // The drain runs as a Runnable posted through TaskScheduler.post2, not inline in flush.
        TaskScheduler.getInstance().post2(new Runnable() {
            @Override
            public void run() {
                try {
                    LinkedList<MetricData> metricList;
                    synchronized (metricQueue) {
                        // Copying and then clearing under the lock lets producers keep adding
                        // while the items are sent outside it. Anything added after the clear
                        // stays in the queue.
                        metricList = new LinkedList<>(metricQueue);
                        metricQueue.clear();
                    }
                    for (MetricData metricData : metricList) {
                        sendMetricData(metricData);
                    }

                    LinkedList<ServiceMonitorData> serviceMonitorList;
                    synchronized (serviceMonitorQueue) {
                        serviceMonitorList = new LinkedList<>(serviceMonitorQueue);
                        serviceMonitorQueue.clear();
                    }
                    for (ServiceMonitorData monitorData : serviceMonitorList) {
                        sendServiceMonitorData(monitorData);
                    }

                    LinkedList<LogTypeData> logTypeList;
                    synchronized (logTypeQueue) {
                        logTypeList = new LinkedList<>(logTypeQueue);
                        logTypeQueue.clear();
                    }
                    for (LogTypeData logTypeData : logTypeList) {
                        sendLogTypeData(logTypeData);
                    }

                    LinkedList<ApiData> apiList;
                    synchronized (apiQueue) {
                        apiList = new LinkedList<>(apiQueue);
                        apiQueue.clear();
                    }
                    for (ApiData apiData : apiList) {
                        sendApiData(apiData);
                    }

                    LinkedList<UiActionData> uiActionList;
                    synchronized (uiActionQueue) {
                        uiActionList = new LinkedList<>(uiActionQueue);
                        uiActionQueue.clear();
                    }
                    for (UiActionData uiActionData : uiActionList) {
                        sendUiActionData(uiActionData);
                    }

                    LinkedList<PerformanceData> performanceList;
                    synchronized (performanceQueue) {
                        performanceList = new LinkedList<>(performanceQueue);
                        performanceQueue.clear();
                    }
                    for (PerformanceData performanceData : performanceList) {
                        // Performance items are sent inline rather than through a helper. Only
                        // null entries are skipped, and no field is checked for emptiness.
                        if(performanceData == null) continue;
                        MonitorUtils.a(performanceData.service, performanceData.name,
                                performanceData.dimensions, performanceData.metrics, performanceData.extras);
                    }

                } catch (Throwable e) {
                    // Silently fail
                }
            }
        });
    }

    /**
     * Skips null items but, unlike the other helpers, still sends when action or page is empty.
     */
    private void sendUiActionData(UiActionData uiActionData) {
        if (uiActionData == null){
            return;
        }
        MonitorUtils.a(uiActionData.action, uiActionData.page, uiActionData.dataJson,
                uiActionData.extraJson);
    }


    /**
     * Items with an empty apiType, or any value other than the two constants, are dropped without
     * a report.
     */
    private void sendApiData(ApiData apiData) {
        if (apiData == null || TextUtils.isEmpty(apiData.apiType)) return;

        if (apiData.apiType.equals(TYPE_API_ERROR)) {
            MonitorUtils.a(apiData.startTime, apiData.sendTime, apiData.domain, apiData.path,
                    apiData.traceCode, apiData.status, apiData.data);
        } else if (apiData.apiType.equals(TYPE_API_ALL)) {
            MonitorUtils.d(apiData.startTime, apiData.sendTime, apiData.domain, apiData.path,
                    apiData.traceCode, apiData.status, apiData.data);
        }
    }

    /**
     * Only logType must be non-empty. logData is passed straight through even when null.
     */
    private void sendLogTypeData(LogTypeData logTypeData) {
        if (logTypeData == null || TextUtils.isEmpty(logTypeData.logType)) return;
        MonitorUtils.b(logTypeData.logType, logTypeData.logData, logTypeData.immediate);
    }


    /**
     * Only service must be non-empty. status and all four JSON objects are passed straight
     * through.
     */
    private void sendServiceMonitorData(ServiceMonitorData serviceMonitorData) {
        if (serviceMonitorData == null || TextUtils.isEmpty(serviceMonitorData.service)) return;
        MonitorUtils.a(serviceMonitorData.service, serviceMonitorData.status, serviceMonitorData.dimensionJson, serviceMonitorData.metricJson, serviceMonitorData.extraJson, serviceMonitorData.logJson);
    }


    /**
     * type, key and kind must all be non-empty. For example, kind "Timer" with isDirect false
     * reaches monitorOnTimer, and kind "count" with isDirect true reaches monitorDirectOnCount.
     * Kind "gauge" matches neither branch and is dropped.
     */
    private void sendMetricData(MetricData metricData) {
        if (metricData == null || TextUtils.isEmpty(metricData.type) || TextUtils.isEmpty(metricData.key) || TextUtils.isEmpty(metricData.kind))
            return;

        if (metricData.kind.equalsIgnoreCase(TYPE_TIMER)) {
            if (metricData.isDirect) {
                MonitorUtils.monitorDirectOnTimer(metricData.type, metricData.key, metricData.value);
            } else {
                MonitorUtils.monitorOnTimer(metricData.type, metricData.key, metricData.value);
            }
        } else if (metricData.kind.equals(TYPE_COUNT)) {
            if (metricData.isDirect) {
                MonitorUtils.monitorDirectOnCount(metricData.type, metricData.key, metricData.value);
            } else {
                MonitorUtils.monitorOnCount(metricData.type, metricData.key, metricData.value);
            }
        }
    }
}
