package com.ralrino;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;

/**
 * The process's uncaught-exception handler. It takes the place of the handler that was installed
 * before it and hands every crash on to that one after writing the report, so the game's own
 * handler chain still runs.
 */
public final class JavaCrashDispatcher implements Thread.UncaughtExceptionHandler {
    private static volatile JavaCrashDispatcher instance;
    private static volatile boolean crashed;

    private final Thread.UncaughtExceptionHandler previous;
    private volatile ExtraCrashHandler extraHandler;
    private volatile JavaCrashHandler javaHandler;
    private volatile File lastReport;

    private JavaCrashDispatcher() {
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static JavaCrashDispatcher getInstance() {
        if (instance == null) {
            synchronized (JavaCrashDispatcher.class) {
                if (instance == null) {
                    instance = new JavaCrashDispatcher();
                }
            }
        }
        return instance;
    }

    public void setExtraHandler(ExtraCrashHandler handler) {
        extraHandler = handler;
    }

    public void setJavaHandler(JavaCrashHandler handler) {
        javaHandler = handler;
    }

    public File getLastReport() {
        return lastReport;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        MonitorState.enter();
        try {
            crashed = true;
            CrashFilter filter = NpthGlobals.getStore().getCrashFilter();
            if (filter == null || !filter.shouldIgnore(throwable, thread)) {
                JavaCrashHandler handler = javaHandler;
                if (handler != null) {
                    ExtraCrashHandler extra = extraHandler;
                    lastReport = handler.handle(CrashType.JAVA, throwable, thread, null, extra == null ? null : extra.collect(thread));
                    uploadDirect(lastReport);
                }
                NpthGlobals.getStore().notifyCrash(CrashType.JAVA, throwable, thread);
            }
        } catch (Throwable t) {
            ErrorLogger.warn(t);
        } finally {
            MonitorState.exit();
            if (previous != null && previous != this) {
                previous.uncaughtException(thread, throwable);
            }
        }
    }

    /**
     * The written report goes out at once through the Java strategy and the reporter; a report that
     * cannot be sent stays on disk for the next launch's scan.
     */
    static void uploadDirect(File report) {
        CrashRecord record = report == null ? null : CrashFileUtils.readCrashRecord(report.getAbsolutePath());
        if (record == null) {
            return;
        }
        EventPayload payload = PayloadProcessor.getInstance().process(CrashType.JAVA,
                new EventPayload(record.getJson()).setFilePath(report.getAbsolutePath()));
        CrashReporter.getInstance().uploadReport(payload, report.getParentFile(), report.getParent(), true);
    }

    public static boolean hasCrash() {
        return crashed;
    }

    /**
     * Records a caught throwable as a custom Java report; the process goes on.
     */
    public static File reportThrowable(Throwable throwable) {
        return report(throwable, null);
    }

    public static File reportMessage(String message) {
        return report(null, message);
    }

    private static File report(Throwable throwable, String message) {
        Context context = NpthGlobals.getApplicationContext();
        if (context == null || (throwable == null && message == null)) {
            return null;
        }
        CrashFilter filter = NpthGlobals.getStore().getCrashFilter();
        if (filter != null && (throwable != null ? filter.shouldIgnore(throwable, Thread.currentThread())
                : filter.shouldIgnoreLog(message, null))) {
            return null;
        }
        File file = new JavaCrashHandler(context).handle(CrashType.CUSTOM_JAVA, throwable, Thread.currentThread(), message, (JSONObject) null);
        NpthGlobals.getStore().notifyCrash(CrashType.CUSTOM_JAVA, throwable, Thread.currentThread());
        return file;
    }
}
