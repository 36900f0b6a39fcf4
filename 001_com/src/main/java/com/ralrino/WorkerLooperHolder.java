/*
 * Lazily starts one shared HandlerThread and returns its looper, e.g. for ConnectManager's worker
 * handler. Later calls reuse the same thread unless the patch proxy supplies the result.
 */
package com.ralrino;

import android.os.HandlerThread;
import android.os.Looper;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class WorkerLooperHolder {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static HandlerThread workerThread;

    public static Looper getWorkerLooper() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 648);
        if (result.isSupported) {
            return (Looper) result.result;
        } else {
            // HandlerThread.getLooper waits until the started thread has created its looper, so
            // callers get a usable looper right after start.
            if (workerThread != null) {
                return workerThread.getLooper();
            } else {
                if (workerThread == null) {
                    workerThread = new HandlerThread("testWorkerThread");
                    workerThread.start();
                }
                return workerThread.getLooper();
            }
        }
    }
}
