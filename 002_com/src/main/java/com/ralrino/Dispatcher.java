package com.ralrino;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs posted work one task at a time, in order, on a single background thread.
 */
public class Dispatcher {
    private static final Dispatcher INSTANCE = new Dispatcher();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ReportDispatcher");
        t.setDaemon(true);
        return t;
    });

    public static Dispatcher getInstance() {
        return INSTANCE;
    }

    public void post(Runnable runnable) {
        if (runnable != null) {
            executor.execute(runnable);
        }
    }
}
