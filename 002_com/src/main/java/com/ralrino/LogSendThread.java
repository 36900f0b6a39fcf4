package com.ralrino;

import android.content.Context;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The worker that drains Monitor's queue: each item goes to the channel registered for its type
 * (LogChannel.writeData). A failed write goes back to the end of the queue, to be tried again
 * after RETRY_DELAY_MS or the channel's back-off (ResponseConfig.getBackoffMillis), whichever is
 * longer, until config.getMaxRetryCount() retries are used up. While a channel's ResponseConfig
 * says uploads are off, its items wait in the queue. The queue object is the lock and the wake-up
 * signal; LogItem.timestamp holds the earliest time an item may be sent.
 */
public class LogSendThread extends Thread {

    static final long RETRY_DELAY_MS = 1000L;

    private final Context context;
    private final Monitor monitor;
    private final LinkedList<LogItem> queue;
    private final AtomicBoolean stopped;

    public LogSendThread(Context context, Monitor monitor, LinkedList<LogItem> queue, AtomicBoolean stopped) {
        super("LogSendThread");
        setDaemon(true);
        this.context = context;
        this.monitor = monitor;
        this.queue = queue;
        this.stopped = stopped;
    }

    public void wakeUp() {
        synchronized (queue) {
            queue.notifyAll();
        }
    }

    public void quit() {
        stopped.set(true);
        wakeUp();
    }

    @Override
    public void run() {
        while (!stopped.get()) {
            LogItem item = null;
            synchronized (queue) {
                long now = System.currentTimeMillis();
                long nextDue = Long.MAX_VALUE;
                for (Iterator<LogItem> it = queue.iterator(); it.hasNext(); ) {
                    LogItem candidate = it.next();
                    if (candidate.timestamp <= now) {
                        it.remove();
                        item = candidate;
                        break;
                    }
                    nextDue = Math.min(nextDue, candidate.timestamp);
                }
                if (item == null) {
                    try {
                        if (nextDue == Long.MAX_VALUE) {
                            queue.wait();
                        } else {
                            queue.wait(Math.max(1L, nextDue - now));
                        }
                    } catch (InterruptedException e) {
                        return;
                    }
                    continue;
                }
            }
            send(item);
        }
    }

    private void send(LogItem item) {
        LogChannel channel = monitor.getLogger(item.type);
        if (channel == null) {
            return;
        }
        LogChannel.ResponseConfig response = channel.getResponseConfig();
        if (response != null && !response.isEnabled()) {
            later(item, Math.max(RETRY_DELAY_MS, response.getBackoffMillis()));
            return;
        }
        boolean ok;
        try {
            ok = channel.writeData(item.type, item.data);
        } catch (Throwable t) {
            ok = false;
        }
        long now = System.currentTimeMillis();
        if (ok) {
            channel.setLastSuccessTime(now);
        } else {
            channel.setLastFailTime(now);
        }
        channel.onDataReady(item.data, ok);
        LogChannel.Config config = channel.getConfig();
        int maxRetry = config != null ? config.getMaxRetryCount() : 0;
        if (!ok && item.retryCount < maxRetry) {
            item.retryCount++;
            later(item, Math.max(RETRY_DELAY_MS, response != null ? response.getBackoffMillis() : 0L));
        }
    }

    private void later(LogItem item, long delayMillis) {
        synchronized (queue) {
            if (stopped.get()) {
                return;
            }
            item.timestamp = System.currentTimeMillis() + delayMillis;
            queue.add(item);
        }
    }
}
