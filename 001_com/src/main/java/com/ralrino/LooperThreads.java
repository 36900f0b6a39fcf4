/*
 * Lazily creates and starts two named HandlerThreads, one for scheduling and one for connection
 * work, and hands out their Loopers so callers can build Handlers on them. Each thread is created
 * on its first request and reused for every later call.
 */
package com.ralrino;

import android.os.HandlerThread;
import android.os.Looper;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public final class LooperThreads {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null until the first getScheduleLooper call; nothing here ever quits either thread.
     */
    private static HandlerThread scheduleThread;
    private static HandlerThread connectThread;

    private LooperThreads() {
    }

    public static Looper getScheduleLooper() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 739);
        if (proxyResult.isSupported) {
            return (Looper) proxyResult.result;
        } else {
            if (scheduleThread == null) {
                scheduleThread = new HandlerThread("LocationScheduleWorker");
                scheduleThread.start();
            }

            // getLooper blocks until the freshly started thread has prepared its Looper, so a
            // started thread yields a usable Looper.
            return scheduleThread.getLooper();
        }
    }

    public static Looper getConnectLooper() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 740);
        if (proxyResult.isSupported) {
            return (Looper) proxyResult.result;
        } else {
            if (connectThread == null) {
                connectThread = new HandlerThread("LocationConnectWorker");
                connectThread.start();
            }

            return connectThread.getLooper();
        }
    }
}
