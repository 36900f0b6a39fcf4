/*
 * Batches exception log entries and posts them as gzipped JSON to a report URL. report() checks
 * the input, rewrites web-exception JSON, and stores entries in a fallback buffer while AppContext
 * has no instance. Otherwise it adds entries to a queue guarded by the shared lock. run() and a
 * full queue both call flush(), which drains the queue on TaskExecutor and uploads the entries
 * together with a cached header. A 5xx response sets the blocked flag, which makes report() drop
 * entries until run() clears it after the back-off.
 */
package com.ralrino;

import android.text.TextUtils;

import com.bytedance.framwork.core.monitor.MonitorUtils;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExceptionReporter implements Task {
    private static final String EXCEPTION_FILTER_NETWORK = "exception_filter_network";
    /**
     * Times are in milliseconds: 1200000 is 20 minutes here and 1800000 is 30 minutes below;
     * MAX_UPLOAD_SIZE is 1 MiB.
     */
    private static final long FLUSH_INTERVAL = 1200000L;
    private static final String CONTENT_TYPE = "application/json; charset=utf-8";
    private static final long BLOCK_DURATION = 1800000L;
    private static final long MAX_UPLOAD_SIZE = 1048576L;
    private static final int MAX_EXTRA_MESSAGE_LENGTH = 10240;
    /**
     * report() flushes once the queue already holds 20 before adding, so a batch can carry 21
     * entries; run() flushes when more than 20 are pending.
     */
    private static final int MAX_QUEUE_SIZE = 20;

    private static String reportUrl = "https://log.example/monitor/collect/c/exception";

    private volatile static ExceptionReporter instance = null;
    private static final Object lock = new Object();
    private volatile long lastFlushTime = 0;
    private final LinkedList<KeyValue> queue = new LinkedList<>();
    /**
     * Mirrors queue.size(); it is written under lock but read without it in run().
     */
    private volatile int pendingCount = 0;
    private volatile boolean blocked = false;
    private volatile long lastErrorTime = 0;
    private volatile JSONObject header;
    private volatile LogBuffer fallbackStore;
    private volatile static ReportListener listener;

    @Override
    public void run() {
        try {
            if (fallbackStore != null) {
                fallbackStore.flush();
            }
            long now = System.currentTimeMillis();
            // Example: 21 minutes after the last flush with 3 entries pending, the first condition
            // flushes; 25 pending entries flush at once whatever the time.
            if ((now - lastFlushTime > FLUSH_INTERVAL && pendingCount > 0) || pendingCount > MAX_QUEUE_SIZE) {
                flush();
            }
            // Lift the upload block once the back-off period after a server error has passed
            if (blocked && now - lastErrorTime > BLOCK_DURATION) {
                blocked = false;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Double-checked locking; the volatile field makes sure other threads see a fully constructed
     * instance. The same lock also guards the queue.
     */
    static ExceptionReporter getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ExceptionReporter();
                }
            }
        }
        return instance;
    }

    static void setReportUrl(String url) {
        ExceptionReporter.reportUrl = url;
    }

    private ExceptionReporter() {
        AppContext.register(this);
        fallbackStore = new LogBuffer();
    }

    /**
     * Only the first listener is kept; later calls are ignored.
     */
    public static void setListener(ReportListener listener) {
        if (ExceptionReporter.listener == null) {
            ExceptionReporter.listener = listener;
        }
    }

    boolean isLogTypeEnabled(String logType) {
        return MonitorUtils.getLogTypeSwitch(logType);
    }

    void report(String logType, String content, String serviceName, boolean isWebException) {
        try {
            // Entries with an empty log type or empty content are dropped.
            if (TextUtils.isEmpty(logType) || TextUtils.isEmpty(content)) {
                return;
            }
            if (isWebException) {
                // Content must parse as a JSON object; otherwise the outer catch prints the error
                // and the entry is dropped.
                JSONObject jsonObj = new JSONObject(content);
                jsonObj.put("log_type", "log_exception");
                if (serviceName != null) {
                    // serviceName is stored as extraMessage, cut to its first 10240 characters.
                    if (serviceName.length() > MAX_EXTRA_MESSAGE_LENGTH) {
                        jsonObj.put("extraMessage", serviceName.substring(0, MAX_EXTRA_MESSAGE_LENGTH));
                    } else {
                        jsonObj.put("extraMessage", serviceName);
                    }
                }
                content = jsonObj.toString();
                if (listener != null) listener.onLogJson(content);
            }

            // Not initialized yet: keep the entry until it can be sent
            if(AppContext.getInstance()==null){
                if (fallbackStore != null) {
                    fallbackStore.addEntry(logType, content);
                }
                return;
            }
            boolean switcher = isLogTypeEnabled(logType);
            boolean serviceSwitcher = MonitorUtils.getServiceNameSwitch(serviceName);
            // The entry is kept if either the log-type switch or the service switch is on, unless
            // uploads are blocked.
            if ((!switcher && !serviceSwitcher) || blocked) {
                return;
            }
            boolean needFlush = false;
            synchronized (lock) {
                // needFlush is decided before the add, so the 21st entry triggers a flush that
                // sends all 21.
                if (queue.size() >= MAX_QUEUE_SIZE) {
                    needFlush = true;
                }
                KeyValue entry = new KeyValue(logType, content);
                queue.add(entry);
                pendingCount = queue.size();
            }
            if (needFlush) {
                flush();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void flush() {
        // Stamped when the flush is scheduled, whether or not the upload later succeeds.
        lastFlushTime = System.currentTimeMillis();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    LinkedList<KeyValue> list = new LinkedList<>();
                    synchronized (lock) {
                        // Copy and clear under the lock so report() can keep queueing while this
                        // batch uploads.
                        list.addAll(queue);
                        queue.clear();
                        pendingCount = 0;
                    }
                    if (list.isEmpty()) return;
                    JSONObject obj = new JSONObject();
                    JSONArray dataArray = new JSONArray();
                    while (!list.isEmpty()) {
                        KeyValue entry = list.poll();
                        if (entry != null) {
                            // If a value is not a JSON object, an exception is thrown and the
                            // whole drained batch is left unsent.
                            JSONObject jsonObj = new JSONObject(entry.value);
                            dataArray.put(jsonObj);
                        }
                    }
                    obj.put("data", dataArray);
                    // The header is fetched once from AppContext and reused for every later batch.
                    if (header == null) {
                        header = AppContext.getInstance().getHeader();
                    }
                    obj.put("header", header);
                    upload(reportUrl, obj.toString());
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        };
        TaskExecutor.execute(task);
    }

    private void upload(String url, String data) {
        try {
            // Without an AppContext instance nothing is sent.
            if (AppContext.getInstance() != null) {
                HttpClient.post(MAX_UPLOAD_SIZE, AppContext.getInstance().resolveUrl(url), data.getBytes(), HttpClient.CompressionType.GZIP, CONTENT_TYPE, true);
            }
        } catch (Throwable t) {
            // Failures that are not StatusCodeException keep -1 and never trigger the block.
            int errorCode = -1;
            if (t instanceof StatusCodeException) {
                StatusCodeException httpe = (StatusCodeException) t;
                errorCode = httpe.getStatusCode();
            }
            // Server-side failure: stop uploading for a while
            if (errorCode >= 500 && errorCode <= 600) {
                lastErrorTime = System.currentTimeMillis();
                blocked = true;
            }
        }
    }

    /**
     * True when there is no AppContext instance or its exception_filter_network switch is off.
     */
    boolean shouldUpload() {
        return AppContext.getInstance() == null || !AppContext.getInstance().getLogTypeSwitch(EXCEPTION_FILTER_NETWORK);
    }

    public interface ReportListener {
        void onLogJson(String logJson);
    }
}
