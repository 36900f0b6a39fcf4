/*
 * Process-wide singleton that owns a HandlerThread named MonitorEventThread, started when Holder
 * first loads, plus a Handler on its looper that is created on first use. post2, postDelayed2 and
 * removeCallbacks forward to that Handler but skip null runnables and a thread that is no longer
 * alive; sendMessage2 forwards without those checks. It also drives a 60-second tick: addListener
 * registers a TickListener and restarts the delay, tickRunnable calls each listener and reposts
 * itself while running is true, and pause and restore stop and restart that cycle.
 */
package com.ralrino;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Monitor event thread
 */
public class MonitorThread {
    public static ChangeQuickRedirect changeQuickRedirect;

    public interface TickListener {
        void onTick();
    }

    /**
     * The thread is started here so that getHandler has a looper to bind to.
     * HandlerThread.getLooper blocks until the thread has prepared it.
     */
    private MonitorThread() {
        mHandlerThread = new HandlerThread("MonitorEventThread");
        mHandlerThread.start();
    }

    public static MonitorThread getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0],null,changeQuickRedirect,true,"fb196446a4fd5b8ba6467b571a60211b");
        if(result.isSupported){
            return (MonitorThread) result.result;
        } else {
            // Holder puts off building the instance, and so starting the thread, until the first
            // getInstance call. Class initialization makes that happen only once.
            return MonitorThread.Holder.INSTANCE;
        }
    }

    public void sendMessage2(Message msg) {
        if(PatchProxy.proxy(new Object[]{msg},this,changeQuickRedirect,false,"9c9365186bc98d9d122d059256deb852").isSupported)
            return;
        getHandler().sendMessage(msg);
    }

    public void post2(Runnable runnable) {
        if(PatchProxy.proxy(new Object[]{runnable},this,changeQuickRedirect,false,"98b6bd7515ca2c3298d1fe22f2441be4").isSupported)
            return;
        // Posting is dropped without notice when the runnable is null or the thread has stopped,
        // rather than being queued on a dead looper.
        if (runnable == null || mHandlerThread == null || !mHandlerThread.isAlive()) {
            return;
        }
        getHandler().post(runnable);
    }

    public void postDelayed2(Runnable runnable, long delay) {
        if(PatchProxy.proxy(new Object[]{runnable,new Long(delay)},this,changeQuickRedirect,false,"33966fe1fa11993cfe28fb12aee4456a").isSupported)
            return;
        if (runnable == null || mHandlerThread == null || !mHandlerThread.isAlive()) {
            return;
        }
        getHandler().postDelayed(runnable, delay);
    }

    public void removeCallbacks(Runnable runnable) {
        if(PatchProxy.proxy(new Object[]{runnable},this,changeQuickRedirect,false,"cb9fb4289d55912e704c8f38127d03ee").isSupported)
            return;
        if (runnable == null || mHandlerThread == null || !mHandlerThread.isAlive()) {
            return;
        }
        getHandler().removeCallbacks(runnable);
    }

    @NonNull
    public Handler getHandler() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,"93c2a9f10fcf7a6903ae585810fc83d7");
        if(result.isSupported){
            return (Handler) result.result;
        } else {
            // The Handler is built under the lock only by the first caller that finds it null.
            // Later calls return the cached one without locking.
            if (handler == null) {
                synchronized (this) {
                    if (handler == null) {
                        handler = new Handler(mHandlerThread.getLooper());
                    }
                }
            }

            return handler;
        }
    }

    /**
     * Written by pause and restore from whichever thread calls them, and read by tickRunnable on
     * the monitor thread. volatile makes the write visible there.
     */
    private volatile boolean running = true;

    public void addListener(TickListener listener) {
        if(PatchProxy.proxy(new Object[]{listener},this,changeQuickRedirect,false,"b9b988759af77d8a17710c034ca0a588").isSupported)
            return;
        if (listener != null) {
            listeners.add(listener);
            // Each add pushes the next tick a full DELAY_MS away. For example, a listener added 50
            // s after the last tick moves the next tick from 10 s to 60 s away. While paused, the
            // listener is only recorded and waits for restore.
            if (running) {
                getHandler().removeCallbacks(tickRunnable);
                getHandler().postDelayed(tickRunnable,  DELAY_MS);
            }
        }
    }

    public void removeListener(TickListener listener) {
        if(PatchProxy.proxy(new Object[]{listener},this,changeQuickRedirect,false,"08a0ed16255bfa687f952355f37b3013").isSupported)
            return;
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void pause() {
        if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,"9f704dd8530c0baf9fb30abd101c6fa4").isSupported)
            return;
        // Reads the field rather than calling getHandler, so if no Handler exists yet there is
        // nothing to cancel and none is created.
        running = false;
        if (handler != null) {
            handler.removeCallbacks(tickRunnable);
        }
    }

    public void restore() {
        if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,"891ecdd6a4d6542c187eb60d25193d3d").isSupported)
            return;
        running = true;
        // Reschedules only when a Handler already exists and at least one listener is registered.
        // Otherwise the next addListener starts the cycle.
        if (handler != null && tickRunnable != null && !listeners.isEmpty()) {
            handler.removeCallbacks(tickRunnable);
            handler.postDelayed(tickRunnable,  DELAY_MS);
        }
    }

    /**
     * 60 * 1000 ms, which is one tick per minute.
     */
    private static final long DELAY_MS = 60 * 1000L;
    private Runnable tickRunnable = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,"2253395afb29eed7a6e1c8939637cf97").isSupported)
                return;
            // Listeners run on the monitor thread. Iterating the copy-on-write set lets a listener
            // add or remove listeners during onTick without a ConcurrentModificationException.
            for (TickListener listener : listeners) {
                listener.onTick();
            }
            // A pause that arrives during onTick stops the repost here. While running, the tick
            // keeps rescheduling even after every listener has been removed.
            if (running) {
                getHandler().postDelayed(this, DELAY_MS);
            }
        }
    };

    /**
     * The set ignores a duplicate add, but that add still resets the tick delay in addListener.
     */
    private CopyOnWriteArraySet<TickListener> listeners = new CopyOnWriteArraySet<>();
    private HandlerThread mHandlerThread;

    private Handler handler;

    public static class Holder {
        public static ChangeQuickRedirect changeQuickRedirect;

        private Holder() {}

        private static final MonitorThread INSTANCE = new MonitorThread();
    }
}
