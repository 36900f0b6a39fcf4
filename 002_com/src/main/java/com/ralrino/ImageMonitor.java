/*
 * Collects image request results, merges them per scheme, host and status, and reports the merged
 * records on a timer. record forwards each result to MonitorUtils when monitoring is on. For URLs
 * that AppContext allows, it then adds the result to pendingRecords and calls reportIfDue. run
 * also calls reportIfDue. The single instance comes from getInstance, whose constructor registers
 * it with AppContext, and quit undoes that registration.
 */
package com.ralrino;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.framwork.core.monitor.MonitorUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 处理 MonitorImage 的代理类，并限制域名
 */
public class ImageMonitor implements Task {

    @Override
    public void run() {
        try {
            reportIfDue();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance.
     */
    private static volatile ImageMonitor instance;

    private static final Object mLock = new Object();

    /**
     * Guarded by synchronizing on the map itself: record adds to it, and the report task swaps its
     * contents out.
     */
    private final HashMap<String, ImageRecord> pendingRecords
            = new HashMap<>();

    /**
     * Static and shared by every report path; 0 means no report window has started yet.
     */
    private static volatile long lastReportTime;

    private static final long DEFAULT_REPORT_INTERVAL_MS = 2 * 60 * 1000;

    public static ImageMonitor getInstance() {
        if (instance == null) {
            synchronized (mLock) {
                if (instance == null) {
                    instance = new ImageMonitor();
                }
            }
        }

        return instance;
    }

    private ImageMonitor() {
        AppContext.register(this);
    }

    public void record(String uri,
                       int status,
                       String ip,
                       long requestTime,
                       JSONObject extra) {
        try {
            if (AppContext.isMonitorEnabled()) {
                long start = extra == null ? 0 : extra.optLong("requestStart");
                MonitorUtils.monitorImageSLA(requestTime, start, uri, ip, "", status, extra);
            }

            if (!isUrlAllowed(uri)) {
                return;
            }

            final Uri imageUri = Uri.parse(uri);

            final String host = imageUri.getHost();
            final String scheme = imageUri.getScheme();
            // The key joins scheme, host and status with no separator; for example, https, host h
            // and status 200 give httpsh200, so all paths on one host with the same status merge.
            final String path = scheme + host + status;

            synchronized (pendingRecords) {
                ImageRecord cache = pendingRecords.get(path);
                if (cache == null) {
                    cache = new ImageRecord(uri, status, ip, System.currentTimeMillis(), requestTime, extra);
                    pendingRecords.put(path, cache);
                } else {
                    // A merge sums the durations and counts and keeps the latest uri, timestamp
                    // and extra; ip is replaced only when the new one is non-empty.
                    cache.duration += requestTime;
                    cache.count++;
                    if (!TextUtils.isEmpty(ip)) {
                        cache.ip = ip;
                    }
                    cache.uri = uri;
                    cache.timestamp = System.currentTimeMillis(); //更新时间
                    cache.extra = extra;
                }
            }

            reportIfDue();
        } catch (Throwable ignored) {
        }
    }

    private void reportIfDue() {
        // The first call only starts the clock, so nothing is reported until an interval has
        // passed after it.
        if (lastReportTime == 0) {
            lastReportTime = System.currentTimeMillis();
            return;
        }

        // The time moves forward before scheduling, so later calls in the same window do not
        // schedule again.
        if (System.currentTimeMillis() - lastReportTime > getReportIntervalMs()) {
            lastReportTime = System.currentTimeMillis();
        } else {
            return;
        }

        TaskScheduler.getInstance().executePrimary(new PriorityTask() {

            @Override
            public void run() {
                try {
                    // Copying and clearing under the lock lets record keep adding while this batch
                    // is reported outside the lock.
                    HashMap<String, ImageRecord> report = new HashMap<>();
                    synchronized (pendingRecords) {
                        report.putAll(pendingRecords);
                        pendingRecords.clear();
                    }

                    if (report.isEmpty()) {
                        return;
                    }

                    for (Map.Entry<String, ImageRecord> entry : report.entrySet()) {
                        reportRecord(entry.getValue());
                    }
                } catch (Throwable ignored) {
                }
            }
        });
    }

    private long getReportIntervalMs() {
        AppContext ctx = AppContext.getInstance();
        if (ctx != null && ctx.getReportIntervalSeconds() > 0) {
            // A positive interval from AppContext is in seconds, so 30 gives 30000 ms; zero, a
            // negative value or no AppContext falls back to 120000 ms.
            return ctx.getReportIntervalSeconds() * 1000L;
        } else {
            return DEFAULT_REPORT_INTERVAL_MS;
        }
    }

    private boolean isLogTypeEnabled(String logType) {
        AppContext ctx = AppContext.getInstance();
        // An empty type or no AppContext counts as enabled; otherwise AppContext's per-type switch
        // decides.
        if (TextUtils.isEmpty(logType) || ctx == null) {
            return true;
        }
        return ctx.getLogTypeSwitch(logType);
    }

    private void reportRecord(ImageRecord item) {
        final AppContext ctx = AppContext.getInstance();
        if (item == null || ctx == null) {
            return;
        }

        try {
            JSONObject json = new JSONObject();
            json.put("log_type", "image_monitor");
            json.put("uri", item.uri);
            json.put("count", item.count);
            json.put("ip", item.ip);
            json.put("status", item.status);
            json.put("timestamp", item.timestamp);
            json.put("duration", item.duration);
            json.put("network_type", ctx.getNetWorkType());
            // front is 1 when MonitorUtils says the app is not in the background, and 0 otherwise.
            json.put("front", MonitorUtils.isBackground() ? 0 : 1);
            json.put("sid", AppContext.getSid());
            if (!TextUtils.isEmpty(ctx.getSessionId())) {
                json.put("session_id", ctx.getSessionId());
            }
            if (item.extra != null) {
                json.put("extra", item.extra);
            }
            ctx.report(json);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Empty URLs are refused, and so is every URL when there is no AppContext; otherwise
     * AppContext.isAllowedUrl decides.
     */
    public boolean isUrlAllowed(final String url) {
        if (AppContext.getInstance() == null
                || TextUtils.isEmpty(url)) {
            return false;
        }
        AppContext ctx = AppContext.getInstance();
        return ctx != null && ctx.isAllowedUrl(url);
    }

    public void quit() {
        AppContext.unregister(this);
    }
}
