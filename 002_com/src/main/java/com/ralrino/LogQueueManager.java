/*
 * Keeps one process-wide queue of log entries that a background worker drains, and routes each
 * entry by its type string to a registered handler. Callers get the manager through getInstance,
 * register a handler for a type, and then enqueue payloads. enqueue accepts only non-empty
 * payloads whose type has a registered handler. The queue and the stopped flag are shared with the
 * worker thread started in the constructor, and every access to the queue here is synchronized on
 * the queue itself. After quit or stop, the manager refuses new work, and a later getInstance
 * builds a fresh manager.
 */
package com.ralrino;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LogQueueManager {

    public static ChangeQuickRedirect changeQuickRedirect;

    static final String TAG = "LogQueue";

    static final boolean DEBUG = false;

    // 队列大小
    private static final int MAX_QUEUE_SIZE = 2000;

    /**
     * Created lazily under the class lock and set back to null by quit.
     */
    private static LogQueueManager instance;

    private final LinkedList<LogEntry> queue;

    private final AtomicBoolean stopped = new AtomicBoolean(false);

    private final Context mContext;

    private final Map<String, LogHandler> handlers;

    private final LogWorkerThread worker;

    /**
     * The context is used only when the singleton is first created; later calls return the
     * existing manager whatever their argument. If a patch redirect reports the call as supported,
     * its result is returned instead of running the body.
     */
    public static LogQueueManager getInstance(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "d4f70ac1d38b2264f548ec6a3dd21999");
        if (proxy.isSupported) {
            return (LogQueueManager) proxy.result;
        }
        if (instance == null) {
            synchronized (LogQueueManager.class) {
                if (instance == null) {
                    instance = new LogQueueManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Stops the current manager and drops it, so the next getInstance starts a new manager with a
     * new worker.
     */
    public static void quit() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "1ee05f27069a392f56e8c7f2eec8d0e4").isSupported) {
            return;
        }
        synchronized (LogQueueManager.class) {
            if (instance != null) {
                instance.stop();
                instance = null;
            }
        }
    }

    private LogQueueManager(Context context) {
        // The application context is kept rather than the caller's, so the long-lived singleton
        // does not hold on to a short-lived context such as an activity.
        mContext = context.getApplicationContext();
        queue = new LinkedList<>();
        handlers = new ConcurrentHashMap<>();
        // The worker gets the same queue and stopped flag, so it sees additions, clearing and
        // shutdown made here.
        worker = new LogWorkerThread(mContext, this, queue, stopped);
        worker.start();
    }

    public void register(String key, LogHandler handler) {
        if (PatchProxy.proxy(new Object[]{key, handler}, this, changeQuickRedirect, false, "22fbc18741a91f9f49b99557d4d14757").isSupported) {
            return;
        }
        if (isStopped()) {
            return;
        }
        if (handler == null) {
            return;
        }
        handlers.put(key, handler);
    }

    public void unregister(LogHandler handler) {
        if (PatchProxy.proxy(new Object[]{handler}, this, changeQuickRedirect, false, "f35efd958522344ee56afcad129b661e").isSupported) {
            return;
        }
        if (isStopped()) {
            return;
        }
        if (handler == null) {
            return;
        }
        // Removal uses the handler's own type, not the key it was registered under.
        handlers.remove(handler.getType());
    }

    LogHandler getHandler(String type) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, "599ba7abf48a39a2fa394504faed0cd6");
        if (proxy.isSupported) {
            return (LogHandler) proxy.result;
        }
        return handlers.get(type);
    }

    /**
     * Returns the live map itself, not a copy.
     */
    Map<String, LogHandler> getHandlers() {
        return handlers;
    }

    boolean enqueue(String type, byte[] payload) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{type, payload}, this, changeQuickRedirect, false, "ef6f7562e798236452ee2481ba3edcf0");
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (isStopped()) {
            return false;
        }
        if (payload == null || payload.length <= 0) {
            return false;
        }
        LogHandler handler = getHandler(type);
        if (handler == null) {
            return false;
        }
        synchronized (queue) {
            // This is checked again under the lock because stop may have run after the unlocked
            // isStopped check.
            if (stopped.get()) {
                return false;
            }
            // At capacity the oldest entry is dropped first, so with 2000 entries queued the size
            // is still 2000 after the add.
            if (queue.size() >= MAX_QUEUE_SIZE) {
                queue.poll();
            }
            boolean r = queue.add(new LogEntry(type, payload));
            // The worker is signalled while the queue lock is still held.
            worker.notifyNewEntry();
            return r;
        }
    }

    boolean isStopped() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "0bb316f509f70121484c0e5e519d4f98");
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return stopped.get();
    }

    void stop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "b7af1a6d2920d6c1ce8ff6bcc83675d8").isSupported) {
            return;
        }
        // Queued entries are discarded, not handed to handlers.
        synchronized (queue) {
            queue.clear();
        }
        stopped.set(true);
        worker.quit();
    }

    static void logDebug(String message) {
    }

    static void logError(String message, String error) {
    }
}
