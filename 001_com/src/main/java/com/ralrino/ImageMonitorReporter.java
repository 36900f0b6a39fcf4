/*
 * Aggregates image load results and reports them in timed batches. monitorImage may first forward
 * each call to MonitorUtils as an SLA event. For allowed URLs it then merges the call into
 * pendingStats, keyed by scheme, host and status, and calls flushPending. flushPending also runs
 * as a Task registered with AppContext when the singleton is built. Once the flush interval has
 * passed, it moves a snapshot of pendingStats onto BackgroundExecutor, where each record is sent
 * as an "image_monitor" JSON object through AppContext.report.
 */
package com.ralrino;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.framwork.core.monitor.MonitorUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ImageMonitorReporter implements Task {
    private static volatile ImageMonitorReporter instance = null;
    private final HashMap<String, ReportRecord> pendingStats = new HashMap<>();
    /**
     * Zero means no flush window has started yet. The field is shared by the periodic task and by
     * monitorImage callers.
     */
    private static volatile long lastFlushTime = 0;
    /**
     * Applies when AppContext is absent or reports no positive interval.
     */
    private static final long DEFAULT_FLUSH_INTERVAL_MS = 120 * 1000;
    private static final Object mLock = new Object();

    @Override
    public void run() {
        try {
            flushPending();
        } catch (Throwable r0) {
            r0.printStackTrace();
        }
    }

    /**
     * Double-checked locking on a volatile field, so the constructor, and its task registration,
     * runs once.
     */
    public static ImageMonitorReporter getInstance() {
        if (instance == null) {
            synchronized (mLock) {
                if (instance == null) {
                    instance = new ImageMonitorReporter();
                }
            }
        }
        return instance;
    }

    private ImageMonitorReporter() {
        AppContext.addTask(this);
    }

    /**
     * 图片性能监控
     */
    public void monitorImage(String uri, int status, String message, long duration, JSONObject extra) {
        try {
            if (AppContext.isMonitorEnabled()) {
                // Falls back to 0 when extra is null or has no "requestStart" key.
                long requestStart = extra == null ? 0 : extra.optLong("requestStart");
                MonitorUtils.monitorImageSLA(duration, requestStart, uri, message, "", status, extra);
            }

            // The SLA event above is sent before this filter, so it also covers URLs that are
            // never aggregated.
            if (!shouldMonitor(uri)) return;

            Uri uri1 = Uri.parse(uri);

            String host = uri1.getHost();
            String scheme = uri1.getScheme();

            // For example, "https" + "img.test" + 200 gives "httpsimg.test200", so all paths on
            // one host with the same status share a record. A null host is concatenated as "null".
            String key = scheme + host + status;
            synchronized (pendingStats) {
                ReportRecord record = pendingStats.get(key);
                if (record == null) {
                    ReportRecord pending = new ReportRecord(uri, status, message, System.currentTimeMillis(), duration, extra);
                    pendingStats.put(key, pending);
                } else {
                    // duration is summed. The uri, timestamp and extra are replaced by the latest call.
                    // The message is replaced only by a non-empty one, so a blank message never
                    // erases a kept value.
                    record.duration += duration;
                    record.count++;

                    if (!TextUtils.isEmpty(message)) {
                        record.message = message;
                    }

                    record.name = uri;
                    record.startTime = System.currentTimeMillis();
                    record.data = extra;
                }
            }
            // The interval is checked after every call, so a batch goes out on the first image
            // after the interval elapses.
            flushPending();
            return;
        } catch (Throwable th) {
            return;
        }
    }

    private void flushPending() {
        // The first call only opens the window and sends nothing, so pending records wait at least
        // one full interval.
        if (lastFlushTime == 0) {
            lastFlushTime = System.currentTimeMillis();
        } else {
            long period = System.currentTimeMillis() - lastFlushTime;
            // The comparison is strict: with a 120000 ms interval, a call 130000 ms after the last
            // flush sends a batch, while one at exactly 120000 ms does not.
            if (period > getFlushIntervalMs()) {
                // The timestamp is reset before the job is queued, so later calls in the same
                // window do not queue another job.
                lastFlushTime = System.currentTimeMillis();
                BackgroundExecutor.INSTANCE.execute(new PriorityRunnable() {
                    @Override
                    public void run() {
                        try {
                            // The records are copied and cleared under the lock. Records added
                            // during reporting go into the next batch, and reportStat runs outside
                            // the lock.
                            HashMap<String, ReportRecord> records = new HashMap<>();
                            synchronized (pendingStats) {
                                records.putAll(pendingStats);
                                pendingStats.clear();
                            }
                            if (records.isEmpty()) return;
                            Iterator<Map.Entry<String, ReportRecord>> iterator = records.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<String, ReportRecord> entry = iterator.next();
                                reportStat(entry.getValue());
                            }
                        } catch (Throwable th) {
                        }
                    }
                });
            }
        }
    }

    private long getFlushIntervalMs() {
        long interval = DEFAULT_FLUSH_INTERVAL_MS;
        final AppContext appHost = AppContext.getInstance();
        if (appHost != null && appHost.getReportIntervalSeconds() > 0) {
            // The setting is in seconds, so 60 becomes 60000 ms.
            return appHost.getReportIntervalSeconds() * 1000;
        }
        return interval;
    }

    /**
     * 根据log_type 判断开关是否打开
     */
    private boolean isLogTypeEnabled(String type) {
        final AppContext appHost = AppContext.getInstance();
        // An empty type or an absent AppContext counts as enabled.
        if (TextUtils.isEmpty(type) || appHost == null) {
            return true;
        }

        return appHost.getLogTypeSwitch(type);
    }

    private void reportStat(ReportRecord r) {
        final AppContext appHost = AppContext.getInstance();
        if (r == null || appHost == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("log_type", "image_monitor");
            object.put("uri", r.name);
            object.put("count", r.count);
            // The record's message is sent under the "ip" key.
            object.put("ip", r.message);
            object.put("status", r.status);
            object.put("timestamp", r.startTime);
            object.put("duration", r.duration);
            object.put("network_type", appHost.getNetWorkType());
            // Sends 1 when the app is in the foreground and 0 when it is in the background.
            object.put("front", MonitorUtils.isBackground() ? 0 : 1);
            object.put("sid", AppContext.getSid());

            String sessionId = appHost.getSessionId();
            if (!TextUtils.isEmpty(sessionId)) {
                object.put("session_id", sessionId);
            }

            // 额外数据
            if (r.data != null) {
                object.put("extra", r.data);
            }

            appHost.report(object);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * 判断该地址是否需要监控
     *
     * @return true 需要监控
     */
    public boolean shouldMonitor(String host) {
        final AppContext appHost = AppContext.getInstance();
        // monitorImage passes the full uri here, not just the host. An empty value or an absent
        // AppContext is rejected, and otherwise AppContext's allow list decides.
        if (appHost == null || TextUtils.isEmpty(host))
            return false;

        AppContext appHost1 = AppContext.getInstance();
        return appHost1 != null && appHost1.isAllowedUrl(host);
    }

    /**
     * Removes only the registered task. The singleton and any pending records remain.
     */
    public void quit() {
        AppContext.unregister(this);
    }
}
