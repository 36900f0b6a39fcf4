/*
 * Combines two singletons in one class. getInstance() returns a context-free holder instance that
 * only forwards listener registration and initialization to MonitorContext. getInstance(Context)
 * lazily builds a second instance that owns a bounded log queue, a map of log channels keyed by
 * type, and a LogSendThread that drains the queue. enqueue accepts data only for a registered
 * channel type, appends it under the queue lock and wakes the worker; stop clears the queue, sets
 * the shared stopped flag and quits the worker. Each of getInstance(Context), quit, register,
 * unregister, getLogger, enqueue, isStopped and stop first asks PatchProxy whether a patch handles
 * the call, and returns that result if so.
 */
package com.ralrino;

import android.app.Application;
import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 性能监控模块
 * <p>
 * Process-wide queue shared by every channel. A single worker thread drains it.
 */
public class Monitor {

    /**
     * The holder's instance has no context and no worker: it serves setEventListener,
     * setSceneListener and initialize; the log queue is the instance getInstance(Context) makes.
     */
    private Monitor() {
        mContext = null;
        stopped = new AtomicBoolean(false);
        loggers = new ConcurrentHashMap<>();
        queue = new LinkedList<>();
        // With no worker, enqueue and stop skip waking or quitting a thread on this instance.
        worker = null;
    }

    /**
     * 全局单例
     */
    public static class InstanceHolder {
        private InstanceHolder() {
        }

        private static final Monitor INSTANCE = new Monitor();
    }

    public static Monitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 设置事件回调
     */
    public Monitor setEventListener(MonitorListener listener) {
        MonitorContext.getInstance().setEventListener(listener);
        return this;
    }

    /**
     * 设置场景回调
     */
    public Monitor setSceneListener(SceneListener listener) {
        MonitorContext.getInstance().setSceneListener(listener);
        return this;
    }

    /**
     * 初始化
     */
    public void initialize(Application application) {
        MonitorContext.getInstance().init(application);
    }

    /**
     * Static redirect passed to every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    static final String TAG = "LogQueue";
    static final boolean DEBUG = false;

    private final Context mContext;
    private final Map<String, LogChannel> loggers;
    private final AtomicBoolean stopped;
    private final LogSendThread worker;
    private final LinkedList<LogItem> queue;

    private static Monitor instance;
    private static final int MAX_QUEUE_SIZE = 2000;

    public static Monitor getInstance(Context context) {
        // When a patch handles the call, its result is returned instead of the lazily built
        // instance.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "3b3520bb6020706e70c062b66ba87b27");
        if (result.isSupported) {
            return (Monitor) result.result;
        }
        // The instance is created on the first call. Later calls return that same instance,
        // whatever context they pass.
        if (instance == null) {
            synchronized (Monitor.class) {
                if (instance == null) {
                    instance = new Monitor(context);
                }
            }
        }
        return instance;
    }

    public static void quit() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "096f4501fac0dbde22f4d14c4b38e241").isSupported) {
            return;
        }
        // Only an instance made by getInstance(Context) is stopped here. It stays cached, so later
        // getInstance(Context) calls return the stopped instance, and its enqueue rejects data.
        synchronized (Monitor.class) {
            if (instance != null) {
                instance.stop();
            }
        }
    }

    static void logEvent(String event, String msg) {
    }

    static void logDebug(String msg) {
    }

    private Monitor(Context context) {
        // Only the application context is kept, so the queue does not hold on to an activity.
        mContext = context.getApplicationContext();
        stopped = new AtomicBoolean(false);
        loggers = new ConcurrentHashMap<>();
        queue = new LinkedList<>();
        // The worker shares the queue and the stopped flag with this instance. It is started right
        // away so that enqueue can wake it.
        worker = new LogSendThread(mContext, this, queue, stopped);
        worker.start();
    }

    public void register(String type, LogChannel logger) {
        if (PatchProxy.proxy(new Object[]{type, logger}, this, changeQuickRedirect, false, "f5a830ed666b14af3da863bfd2671d82").isSupported) {
            return;
        }
        // After stop, registration calls are ignored. Registering a second logger under the same
        // type replaces the first.
        if (!isStopped() && logger != null) {
            loggers.put(type, logger);
        }
    }

    public void unregister(LogChannel logger) {
        if (PatchProxy.proxy(new Object[]{logger}, this, changeQuickRedirect, false, "22118543f8221d7a9a3772950771600b").isSupported) {
            return;
        }
        if (!isStopped() && logger != null) {
            // Removal uses the logger's own type, so whatever channel is registered under that
            // type is removed, even a different object.
            loggers.remove(logger.getType());
        }
    }

    LogChannel getLogger(String type) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, "7a0e3dcb27e8e12e102b6c4c6ceafbde");
        if (result.isSupported) {
            return (LogChannel) result.result;
        }
        return loggers.get(type);
    }

    Map<String, LogChannel> getLoggers() {
        return loggers;
    }

    boolean enqueue(String type, byte[] data) {
        boolean added = false;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{type, data}, this, changeQuickRedirect, false, "0c4eb9fdaa83bfa41da0c43bcfdabd75");
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Returns false when stopped, for a null or empty payload, or when no channel is
        // registered for the type. A null type makes the ConcurrentHashMap lookup throw
        // NullPointerException.
        if (isStopped() || data == null || data.length <= 0 || getLogger(type) == null) {
            return false;
        }
        synchronized (queue) {
            // Checked again under the lock, because stop may have set the flag after the first
            // check.
            if (stopped.get()) {
                return false;
            }
            LogItem item = new LogItem(type, data);
            // drop the oldest entry once the queue is full
            if (queue.size() >= MAX_QUEUE_SIZE) {
                queue.poll();
            }
            if (queue.add(item)) {
                added = true;
            }
            // The worker is woken while this thread still holds the queue lock.
            if (worker != null) worker.wakeUp();
        }
        return added;
    }

    boolean isStopped() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "191aa202a99823964be1882fbfe5c3ed");
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return stopped.get();
    }

    void stop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "6aff6c14d1e227c3eb3d7a2ed7d4ac0e").isSupported) {
            return;
        }
        synchronized (queue) {
            // Queued but unsent items are discarded.
            queue.clear();
        }
        stopped.set(true);
        if (worker != null) worker.quit();
    }
}
