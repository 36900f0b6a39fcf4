/*
 * Supplies the fallback monitor settings as fixed constants. Counts, intervals and timeouts are
 * literal numbers, every list, JSON and host-replacement getter returns null, and isEnabled
 * returns false. MonitorConfigs hands these values to any caller whose key has no registered
 * config, until setDefaultConfig replaces this instance.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

import org.json.JSONObject;

public class DefaultMonitorConfig implements MonitorConfig {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public int getMaxRecordCount() {
        return 120;
    }

    @Override
    public int getMaxTrafficRecordCount() {
        return 100;
    }

    @Override
    public List<String> getAllowedUrls(String url) {
        // Null means no URL list, and callers going through MonitorConfigs receive this null
        // directly.
        return null;
    }

    @Override
    public JSONObject getExtraParams() {
        return null;
    }

    @Override
    public int getUploadRetryCount() {
        return 4;
    }

    @Override
    public int getUploadIntervalSeconds() {
        return 15;
    }

    @Override
    public long getExpireMillis() {
        // 1000 * 60 * 10 = 600000 ms, which is ten minutes; the int product is widened to long on
        // return.
        return 1000 * 60 * 10;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isNetworkReportEnabled() {
        return true;
    }

    @Override
    public List<String> getBlockedKeys() {
        return null;
    }

    @Override
    public List<String> getFilteredUrls(String url) {
        return null;
    }

    @Override
    public String getHostReplacement(String url) {
        return null;
    }

    @Override
    public long getLongTimeoutMillis() {
        return 40000;
    }

    @Override public boolean isUploadEnabled() { return true; }
    @Override public int getRetryCount() { return 4; }
    @Override public int getMaxBatchSize() { return 100; }
    @Override public int getMaxQueueSize() { return 120; }
    @Override public int getTimeoutSeconds() { return 15; }
    @Override public boolean isDebugMode() { return false; }
    @Override public List<String> getListByKey(String key) { return null; }
    @Override public JSONObject getExtraConfig() { return null; }
    /**
     * The same ten minutes as getExpireMillis, computed in long because of the L suffix: 600000
     * ms.
     */
    @Override public long getCacheExpireMs() { return 10 * 60 * 1000L; }

    @Override
    public long getReportIntervalMs() {
        // 5 * 1000L gives 5000 ms, which is five seconds.
        return  5 * 1000L;
    }
}
