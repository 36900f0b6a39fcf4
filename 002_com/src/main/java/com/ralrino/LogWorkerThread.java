package com.ralrino;

import android.content.Context;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Takes LogQueueManager's entries in order and hands each to the handler of its type; an entry its
 * handler refuses goes to the back of the queue, at most MAX_RETRY times.
 */
final class LogWorkerThread extends Thread {
    static final int MAX_RETRY = 3;

    private final Context mContext;
    private final LogQueueManager manager;
    private final LinkedList<LogEntry> queue;
    private final AtomicBoolean stopped;

    LogWorkerThread(Context context, LogQueueManager manager, LinkedList<LogEntry> queue, AtomicBoolean stopped) {
        super(LogQueueManager.TAG);
        setDaemon(true);
        this.mContext = context;
        this.manager = manager;
        this.queue = queue;
        this.stopped = stopped;
    }

    void notifyNewEntry() {
        synchronized (queue) {
            queue.notifyAll();
        }
    }

    void quit() {
        interrupt();
    }

    @Override
    public void run() {
        while (!stopped.get()) {
            LogEntry entry;
            synchronized (queue) {
                while (queue.isEmpty() && !stopped.get()) {
                    try {
                        queue.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                entry = queue.poll();
            }
            if (entry == null) {
                continue;
            }
            LogHandler handler = manager.getHandler(entry.type);
            boolean taken = false;
            try {
                taken = handler == null || handler.handle(entry.payload);
            } catch (Throwable t) {
                LogQueueManager.logError("handler of " + entry.type + " failed", String.valueOf(t));
            }
            entry.uploadTime = System.currentTimeMillis();
            if (!taken && ++entry.retryCount < MAX_RETRY) {
                synchronized (queue) {
                    if (!stopped.get()) {
                        queue.add(entry);
                    }
                }
            }
        }
    }
}
