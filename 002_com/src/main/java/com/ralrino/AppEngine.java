package com.ralrino;

import android.content.Context;

import com.bytedance.applog.UriConfig;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * What AppLog's workers run against: the app, how AppLog runs on this device and the log server's
 * URIs. It runs each worker on its own thread as {@link BaseWorker} describes.
 */
public class AppEngine {
    public final Context app;
    public final AppLogConfig config;
    private final UriConfig uriConfig;
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "applog-worker");
        thread.setDaemon(true);
        return thread;
    });

    public AppEngine(Context app, AppLogConfig config, UriConfig uriConfig) {
        this.app = app;
        this.config = config;
        this.uriConfig = uriConfig;
    }

    public UriConfig getUriConfig() {
        return uriConfig;
    }

    /** Starts a worker; a disabled worker is not run. */
    public void start(BaseWorker worker) {
        if (worker.isEnabled()) {
            schedule(worker, worker.getDelayMillis(), 0);
        }
    }

    private void schedule(final BaseWorker worker, long delayMillis, final int failures) {
        scheduler.schedule(() -> run(worker, failures), delayMillis, TimeUnit.MILLISECONDS);
    }

    private void run(BaseWorker worker, int failures) {
        boolean ok;
        try {
            ok = worker.doWork();
        } catch (Throwable t) {
            LogUtils.log("worker " + worker.getName() + " failed", t);
            ok = false;
        }
        LogUtils.log("worker " + worker.getName() + (ok ? " done" : " failed, try " + (failures + 1)), null);
        if (worker.finished) {
            return;
        }
        if (!ok) {
            long[] retries = worker.getRetryIntervals();
            if (retries != null && failures < retries.length) {
                schedule(worker, retries[failures], failures + 1);
                return;
            }
        }
        if (worker.getInterval() > 0) {
            schedule(worker, worker.getInterval(), 0);
        }
    }
}
