package com.ralrino;

import java.util.List;

import org.json.JSONObject;

/**
 * This is a settings source stored per key in MonitorConfigs, which falls back to the default
 * config for unknown keys.
 * <p>
 * Settings for monitor uploads; DefaultMonitorConfig returns a fixed value for each.
 */
public interface MonitorConfig {
    int getMaxRecordCount();

    int getMaxTrafficRecordCount();

    List<String> getAllowedUrls(String url);

    JSONObject getExtraParams();

    int getUploadRetryCount();

    /**
     * The value is in seconds; MonitorConfigs.getUploadIntervalMillis multiplies it by 1000.
     */
    int getUploadIntervalSeconds();

    long getExpireMillis();

    boolean isEnabled();

    boolean isNetworkReportEnabled();

    List<String> getBlockedKeys();

    List<String> getFilteredUrls(String url);

    String getHostReplacement(String url);

    long getLongTimeoutMillis();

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
