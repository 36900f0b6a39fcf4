package com.ralrino;

import java.util.List;

import org.json.JSONObject;

/**
 * Settings for monitor uploads; DefaultMonitorConfig returns a fixed value for each.
 */
public interface MonitorConfig {

    boolean isUploadEnabled();
    int getRetryCount();
    int getMaxBatchSize();
    int getMaxQueueSize();
    int getTimeoutSeconds();
    boolean isDebugMode();

    List<String> getListByKey(String key);

    JSONObject getExtraConfig();

    long getCacheExpireMs();


    long getReportIntervalMs();
}
