package com.ralrino;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The monitor's background work: one handler thread for short posts (post2) and the periodic tick
 * that TickListeners get every TICK_INTERVAL_MS, and a small pool for tasks (executePrimary).
 * The tick starts with the first listener.
 */
public class TaskScheduler {

    public interface TickListener {
        void onTick();
    }

    static final long TICK_INTERVAL_MS = 30 * 1000L;

    private static volatile TaskScheduler instance;

    private final Handler handler;
    private final ExecutorService primary;
    private final CopyOnWriteArrayList<TickListener> listeners = new CopyOnWriteArrayList<>();
    private boolean ticking;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            for (TickListener listener : listeners) {
                try {
                    listener.onTick();
                } catch (Throwable ignored) {
                }
            }
            handler.postDelayed(this, TICK_INTERVAL_MS);
        }
    };

    public static TaskScheduler getInstance() {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) {
                    instance = new TaskScheduler();
                }
            }
        }
        return instance;
    }

    private TaskScheduler() {
        HandlerThread thread = new HandlerThread("monitor-scheduler");
        thread.start();
        handler = new Handler(thread.getLooper());
        primary = Executors.newFixedThreadPool(2);
    }

    public void post2(Runnable runnable) {
        if (runnable != null) {
            handler.post(runnable);
        }
    }

    public void executePrimary(final Task task) {
        if (task == null) {
            return;
        }
        primary.execute(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        });
    }

    public synchronized void addListener(TickListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (!ticking) {
            ticking = true;
            handler.postDelayed(tick, TICK_INTERVAL_MS);
        }
    }

    public void removeListener(TickListener listener) {
        listeners.remove(listener);
    }

    Handler getHandler() {
        return handler;
    }
}
