package com.ralrino;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The pool the HttpDNS lookups run on.
 */
public final class ExecutorHolder {
    private static final ExecutorService EXECUTOR = new ThreadPoolExecutor(0, 4, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(64), runnable -> {
                Thread thread = new Thread(runnable, "httpdns");
                thread.setDaemon(true);
                return thread;
            });

    private static final java.util.concurrent.ScheduledExecutorService SCHEDULER =
            java.util.concurrent.Executors.newSingleThreadScheduledExecutor(runnable -> {
                Thread thread = new Thread(runnable, "network-scheduler");
                thread.setDaemon(true);
                return thread;
            });

    private ExecutorHolder() {
    }

    /** Runs the network stack's delayed tasks. */
    public static java.util.concurrent.ScheduledExecutorService getScheduler() {
        return SCHEDULER;
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
