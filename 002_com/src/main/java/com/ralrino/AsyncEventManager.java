/*
 * Runs posted tasks and messages on one background EventThread created with the singleton, and
 * drives a repeating tick that calls every registered TickListener with the current time every 30
 * seconds. addListener starts or restarts the tick, stop cancels it and blocks rescheduling, and
 * restore restarts it when listeners exist. Each public method first offers the call to PatchProxy
 * and returns early when the redirect reports it handled.
 */
package com.ralrino;

import android.os.Message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.CopyOnWriteArraySet;

public class AsyncEventManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final String THREAD_NAME = "AsyncEventManager-Thread";
    private EventThread eventThread;
    /**
     * The tick reads this flag on the event thread while stop and restore write it from their
     * callers, hence volatile.
     */
    private volatile boolean enabled = true;
    private static long intervalMillis = 30000;
    /**
     * Holder idiom: INSTANCE, and with it the started thread, is created when this class is first
     * initialized, normally by getInstance.
     */
    public static final class SingletonHolder {
        private SingletonHolder() {}
        static final AsyncEventManager INSTANCE = new AsyncEventManager();
    }

    private AsyncEventManager() {
        eventThread = new EventThread(THREAD_NAME);
        eventThread.start();
    }

    public static AsyncEventManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void sendMessage(Message msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, "5141ea3f90fc27fa2b61e3231a3a9b7c").isSupported) {
            return;
        }
        eventThread.sendMessage(msg);
    }

    public void post(Runnable task) {
        if (PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false, "af49fac019b446e4767272c165090ca5").isSupported) {
            return;
        }
        // Null tasks are dropped silently here and in postDelayed and removeCallbacks.
        if (null == task) {
            return;
        }
        eventThread.post(task);
    }

    public void postDelayed(Runnable r, long delayMillis) {
        if (PatchProxy.proxy(new Object[]{r, new Long(delayMillis)}, this, changeQuickRedirect, false, "c77ca69c0ae97e1d0f76c64522c1ee93").isSupported) {
            return;
        }
        if (null == r) {
            return;
        }
        eventThread.postDelayed(r, delayMillis);
    }

    public void removeCallbacks(Runnable r) {
        if (PatchProxy.proxy(new Object[]{r}, this, changeQuickRedirect, false, "0208f789bf43d7a0dba6da7397cea258").isSupported) {
            return;
        }
        if (null == r) {
            return;
        }
        eventThread.removeCallbacks(r);
    }

    public void addListener(TickListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, "bbfc1d415fc452509c1b729f0b9dea69").isSupported) {
            return;
        }
        try {
            if (null != listener) {
                listeners.add(listener);
                if (enabled) {
                    // Cancelling before reposting keeps a single pending tick, so each add moves
                    // the next tick to 30 s after it; adds closer than 30 s apart keep pushing it
                    // back.
                    eventThread.removeCallbacks(tickTask);
                    eventThread.postDelayed(tickTask, intervalMillis);
                }
            }
        } catch (Throwable e) {
        }
    }

    public void removeListener(TickListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, "ebd28a0ff44a8e48da4887a0e66385dc").isSupported) {
            return;
        }
        try {
            if (null != listener) {
                // Removing the last listener does not cancel the timer; ticks keep rescheduling
                // with nothing to notify.
                listeners.remove(listener);
            }
        } catch (Throwable e) {
        }
    }

    public void stop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "ea5231418391312c9bf7a901f53501a1").isSupported) {
            return;
        }
        // Clearing the flag first means a tick already running will not repost itself after the
        // pending one is removed.
        enabled = false;
        if (null != eventThread) {
            eventThread.removeCallbacks(tickTask);
        }
    }

    public void restore() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "09bb3c42ead7213a2f915b4c5feb1541").isSupported) {
            return;
        }
        enabled = true;
        // With no listeners the tick stays off until the next addListener.
        if (null != eventThread && !listeners.isEmpty()) {
            eventThread.removeCallbacks(tickTask);
            eventThread.postDelayed(tickTask, intervalMillis);
        }
    }

    private final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "8b050799de60ce69b287899b4ef2a441").isSupported) {
                return;
            }
            try {
                // CopyOnWriteArraySet iterates a snapshot, so listeners added or removed during a
                // tick take effect from the next one.
                for (TickListener listener : listeners) {
                    listener.onTick(System.currentTimeMillis());
                }
                if (enabled) {
                    eventThread.postDelayed(this, intervalMillis);
                }
            } catch (OutOfMemoryError error) {
            }
        }
    };

    CopyOnWriteArraySet<TickListener> listeners = new CopyOnWriteArraySet<>();

    public interface TickListener {
        void onTick(long timestamp);
    }

}
