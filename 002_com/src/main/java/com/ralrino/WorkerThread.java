package com.ralrino;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The crash core's one background thread, started on first use.
 */
public final class WorkerThread {
    private static volatile Handler worker;

    private WorkerThread() {
    }

    public static Handler getWorker() {
        if (worker == null) {
            synchronized (WorkerThread.class) {
                if (worker == null) {
                    HandlerThread thread = new HandlerThread("npth_worker");
                    thread.start();
                    worker = new Handler(thread.getLooper());
                }
            }
        }
        return worker;
    }
}
