package com.ralrino;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Upload settings of each SDK monitor (sdkId) for MonitorThrottler's channel: the report URLs set
 * for the SDK (else AppContext's collect URLs), and retry count, timeout, the upload switch and the
 * maximum age of a log from MonitorConfigs under the sdkId.
 */
public class ProviderRegistry {
    private static final ConcurrentHashMap<String, List<String>> reportUrls = new ConcurrentHashMap<>();

    public static void setReportUrls(String sdkId, List<String> urls) {
        if (TextUtils.isEmpty(sdkId)) {
            return;
        }
        if (urls == null) {
            reportUrls.remove(sdkId);
        } else {
            reportUrls.put(sdkId, new ArrayList<>(urls));
        }
    }

    /**
     * The URLs logs of this type are uploaded to; the type is the same for every SDK monitor.
     */
    public static List<String> getPendingLogs(String sdkId, String type) {
        List<String> urls = sdkId == null ? null : reportUrls.get(sdkId);
        return urls != null ? urls : AppContext.getCollectUrls();
    }

    public static int getRetryCount(String sdkId) {
        return MonitorConfigs.getUploadRetryCount(sdkId);
    }

    public static long getTimeoutMillis(String sdkId) {
        return MonitorConfigs.getLongTimeoutMillis(sdkId);
    }

    public static boolean isEnabled(String sdkId) {
        return MonitorConfigs.isEnabled(sdkId);
    }

    public static long getMaxAge(String sdkId) {
        return MonitorConfigs.getExpireMillis(sdkId);
    }
}
