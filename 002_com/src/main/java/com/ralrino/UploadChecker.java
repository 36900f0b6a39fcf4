/*
 * Decides from a server JSON config whether to request a log fetch for a time window, and if so
 * passes the window to the app's log fetcher. checkUpload walks a chain of gates: the submit flag,
 * Wi-Fi and connectivity, a positive window, the upload types, then a per-request cooldown. The
 * cooldown lives in a static map that getRecord fills and that is shared by every instance.
 */
package com.ralrino;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class UploadChecker {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Static, so the ten-minute throttle holds across all UploadChecker instances for the life of
     * the process; entries are never removed.
     */
    private static final ConcurrentHashMap<String, UploadRecord> records = new ConcurrentHashMap<>();
    /**
     * Stays null when built with a null context; it is passed to the HttpClient network checks.
     */
    private Context mContext;

    public UploadChecker(Context context) {
        if (context != null) {
            this.mContext = context.getApplicationContext();
        }
    }

    public void checkUpload(JSONObject config) {
        if (!PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, "ee5a65db5c1558d198a2fda8e2bded64").isSupported && config != null && config.length() > 0) {
            // Any nonzero integer enables the upload; a missing key reads as 0 and stops here.
            boolean shouldSubmit = config.optInt("should_submit_debugreal", 0) != 0;
            if (shouldSubmit) {
                // Defaults to true, so without the key Wi-Fi is required; false or 0 lifts it.
                boolean isWifiOnly = config.optBoolean("wifi_only", true) && config.optInt("wifi_only", 1) == 1;
                if (!isWifiOnly || HttpClient.isWifi(this.mContext)) {
                    boolean isConnected = HttpClient.isNetworkAvailable(this.mContext);
                    if (isConnected) {
                        // Both times are multiplied by 1000 before fetching, so they are taken as
                        // seconds; missing keys read as 0 and fail the positive check.
                        long startTime = config.optLong("fetch_start_time");
                        long endTime = config.optLong("fetch_end_time");
                        if (startTime > 0 && endTime > 0) {
                            List<String> uploadTypes = RuleUtils.getStringList(config, "upload_type");
                            // A request for debug_log alone is skipped; the check needs exactly
                            // that one type.
                            if (uploadTypes != null && uploadTypes.size() == 1 && uploadTypes.contains("debug_log")) {
                                return;
                            }
                            long now = System.currentTimeMillis();
                            // The two longs are added before the string begins: start 100 and end
                            // 200 with types a and b give the key "300a,b", so windows with the
                            // same sum and types share one record.
                            String key = CollectionUtils.isEmpty(uploadTypes) ? startTime + endTime + "" : startTime + endTime + TextUtils.join(",", uploadTypes);
                            UploadRecord record = getRecord(key);
                            if (record == null) {
                                return;
                            }
                            // the same request is submitted at most once every ten minutes
                            if (now - record.lastUpdated < 600000) {
                                return;
                            }
                            // The timestamp is set before fetching, so the request is throttled
                            // even when no fetcher exists to run it.
                            record.lastUpdated = now;
                            if (AppContext.getInstance() != null && AppContext.getInstance().getLogFetcher() != null) {
                                AppContext.getInstance().getLogFetcher().fetch(new FetchRequest(1000 * startTime, 1000 * endTime, uploadTypes));
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null only for an empty key; otherwise it gets or creates the record, which starts at
     * time 0 so the first cooldown check passes.
     */
    private UploadRecord getRecord(String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, "60f9ed24526e2c016c6ec3d3524b8435");
        if (proxyResult.isSupported) {
            return (UploadRecord) proxyResult.result;
        }
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (records.containsKey(key)) {
            return records.get(key);
        }
        UploadRecord record = new UploadRecord(key, 0L);
        records.put(key, record);
        return record;
    }
}
