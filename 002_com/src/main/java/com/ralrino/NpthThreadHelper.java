/*
 * Gives shared access to one lazily created background worker, named "default_npth_thread", and to
 * a `Handler` bound to the main looper. The worker is created and started on first demand, from
 * either `getHandlerThread` or `getWorker`. `stopAll` stops the monitor singleton and then runs
 * the utility cleanup.
 */
package com.ralrino;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class NpthThreadHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static volatile NpthWorker workerThread;
    private static final String DEFAULT_THREAD_NAME = "default_npth_thread";
    private static volatile Handler mainHandler = null;

    public static HandlerThread getHandlerThread() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, "331b3023d0f175536140c230267170bf");
        if (proxy.isSupported) {
            return (HandlerThread) proxy.result;
        }
        // The second null check inside the lock stops two racing first callers from each creating
        // and starting a worker.
        if (workerThread == null) {
            synchronized (NpthThreadHelper.class) {
                if (workerThread == null) {
                    workerThread = new NpthWorker(DEFAULT_THREAD_NAME);
                    workerThread.start();
                }
            }
        }
        return workerThread.getHandlerThread();
    }

    public static NpthWorker getWorker() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, "2191532ae265bde3a621ccb4831f7c19");
        if (proxy.isSupported) {
            return (NpthWorker) proxy.result;
        }
        if (workerThread == null) {
            // Creation goes through `getHandlerThread` so that the worker is built in one place
            // only.
            getHandlerThread();
        }
        return workerThread;
    }

    public static void stopAll() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, "c9ea417871cbeb21edb9cab0881251fa");
        if (proxy.isSupported) {
            return;
        }
        // Stops the monitor first and then cleans up; the worker thread is not stopped here.
        StatMonitor.getInstance().stop();
        NpthUtils.cleanUp();
    }

    public static Handler getMainHandler() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, "5cfa4d4540764d4acaa6ef1e94dfe39e");
        if (proxy.isSupported) {
            return (Handler) proxy.result;
        }
        // Creation here is not locked. Any `Handler` built here posts to the same main looper.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
