package com.ralrino;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.Map;

/**
 * Custom events and logs the host reports itself. Each is written to the crash dir first and then
 * posted on the worker thread; it is deleted once posted, and otherwise waits there for the next
 * scan. The callback, if any, learns whether the post went through.
 */
public final class CustomEventReporter {
    private CustomEventReporter() {
    }

    public static void reportEvent(String logType) {
        report(logType, null, null, null);
    }

    /**
     * category values go to "custom" (merged with the registered data), metric values to
     * "custom_long".
     */
    public static void report(final String logType, final Map<? extends String, ? extends String> category,
                              final Map<String, String> metric, final ResultCallback callback) {
        try {
            JSONObject extra = new JSONObject();
            extra.put("log_type", logType);
            JSONObject custom = new JSONObject(NpthGlobals.getStore().collectData(CrashType.CUSTOM_JAVA));
            if (category != null) {
                for (Map.Entry<? extends String, ? extends String> e : category.entrySet()) {
                    custom.put(e.getKey(), e.getValue());
                }
            }
            extra.put("custom", custom);
            if (metric != null) {
                extra.put("custom_long", new JSONObject(metric));
            }
            send(logType, extra, callback);
        } catch (Throwable t) {
            ErrorLogger.warn(t);
            answer(callback, false);
        }
    }

    /**
     * A log with a summary (its name), the event it belongs to and the error text; dropped when all
     * three are empty.
     */
    public static void report(String summary, String event, String errorInfo) {
        if (TextUtils.isEmpty(summary) && TextUtils.isEmpty(event) && TextUtils.isEmpty(errorInfo)) {
            return;
        }
        CrashFilter filter = NpthGlobals.getStore().getCrashFilter();
        if (filter != null && filter.shouldIgnoreLog(summary, errorInfo)) {
            return;
        }
        try {
            JSONObject extra = new JSONObject();
            extra.put("log_type", "game_log");
            extra.put("summary", summary == null ? "" : summary);
            extra.put("event", event == null ? "" : event);
            extra.put("error_info", errorInfo == null ? "" : errorInfo);
            send(summary, extra, null);
        } catch (Throwable t) {
            ErrorLogger.warn(t);
        }
    }

    private static void send(final String message, final JSONObject extra, final ResultCallback callback) {
        final Context context = NpthGlobals.getApplicationContext();
        if (context == null) {
            answer(callback, false);
            return;
        }
        final Thread caller = Thread.currentThread();
        WorkerThread.getWorker().post(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    File file = new JavaCrashHandler(context).handle(CrashType.CUSTOM_JAVA, null, caller, message, extra);
                    CrashRecord record = file == null ? null : CrashFileUtils.readCrashRecord(file.getAbsolutePath());
                    if (record != null) {
                        record.getJson().put("upload_scene", "direct");
                        UploadResult result = CrashUploader.postJson(record.getUploadUrl(), record.getJson().toString());
                        ok = result.isSuccess();
                        if (ok) {
                            CrashFileUtils.delete(file.getParentFile());
                        } else {
                            ErrorLogger.info("custom report kept, post failed " + result.errorCode() + " " + result.getMessage());
                        }
                    }
                } catch (Throwable t) {
                    ErrorLogger.warn(t);
                }
                answer(callback, ok);
            }
        });
    }

    private static void answer(ResultCallback callback, boolean ok) {
        if (callback == null) {
            return;
        }
        try {
            callback.onResult(ok);
        } catch (Throwable t) {
            ErrorLogger.warn(t);
        }
    }
}
