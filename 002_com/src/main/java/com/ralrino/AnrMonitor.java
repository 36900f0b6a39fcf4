package com.ralrino;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Watches the main thread: a daemon thread posts a tick to the main looper every CHECK_MS; when a
 * tick has not run by the next check, the main thread is stuck and one ANR report with its stack is
 * written. Another report comes only after the main thread ran a tick again.
 */
public final class AnrMonitor {
    static final long CHECK_MS = 5000;
    private static volatile AnrMonitor instance;

    private final Context mContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile long tick;
    private volatile long ranTick;
    private volatile boolean reported;
    private Thread watchdog;

    private AnrMonitor(Context context) {
        this.mContext = context;
    }

    public static AnrMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (AnrMonitor.class) {
                if (instance == null) {
                    instance = new AnrMonitor(context);
                }
            }
        }
        return instance;
    }

    public synchronized void start() {
        if (watchdog != null) {
            return;
        }
        watchdog = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    final long next = ++tick;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ranTick = next;
                        }
                    });
                    try {
                        Thread.sleep(CHECK_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                    check(next);
                }
            }
        }, "npth_anr_watchdog");
        watchdog.setDaemon(true);
        watchdog.start();
    }

    void check(long expected) {
        if (ranTick >= expected) {
            reported = false;
            return;
        }
        if (reported) {
            return;
        }
        reported = true;
        Thread main = Looper.getMainLooper().getThread();
        CrashFilter filter = NpthGlobals.getStore().getCrashFilter();
        if (filter != null && filter.shouldIgnoreLog("anr", null)) {
            return;
        }
        StringBuilder stack = new StringBuilder();
        for (StackTraceElement element : main.getStackTrace()) {
            stack.append("at ").append(element).append('\n');
        }
        new JavaCrashHandler(mContext).handle(CrashType.ANR, null, main, "main thread blocked for "
                + CHECK_MS + " ms\n" + stack, (JSONObject) null);
        NpthGlobals.getStore().notifyCrash(CrashType.ANR, null, main);
    }
}
