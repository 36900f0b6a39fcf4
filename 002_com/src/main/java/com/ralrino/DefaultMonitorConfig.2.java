package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

import org.json.JSONObject;

public class DefaultMonitorConfig implements MonitorConfig {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override public boolean isUploadEnabled() { return true; }
    @Override public int getRetryCount() { return 4; }
    @Override public int getMaxBatchSize() { return 100; }
    @Override public int getMaxQueueSize() { return 120; }
    @Override public int getTimeoutSeconds() { return 15; }
    @Override public boolean isDebugMode() { return false; }
    /**
     * Returns null, so callers must handle a missing list.
     */
    @Override public List<String> getListByKey(String key) { return null; }
    /**
     * Also null; callers need a fallback.
     */
    @Override public JSONObject getExtraConfig() { return null; }
    /**
     * 10 * 60 * 1000 = 600000 ms, ten minutes.
     */
    @Override public long getCacheExpireMs() { return 10 * 60 * 1000L; }

    @Override
    public long getReportIntervalMs() {
        // 5 * 1000 = 5000 ms, five seconds.
        return  5 * 1000L;
    }
}
