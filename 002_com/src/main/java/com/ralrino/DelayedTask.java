/*
 * Base for Runnables that post themselves to a Handler. execute schedules the first run after the
 * initial delay, and postWithDelay reposts the same instance, as ConfigFetchTask does with
 * getRetryDelay when it must retry. Both treat a delay of zero or less as an immediate post.
 */
package com.ralrino;

import android.os.Handler;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public abstract class DelayedTask implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final long initialDelay;
    private Handler mHandler;
    private final long retryDelay;

    DelayedTask(Handler handler, long j, long j2) {
        this.mHandler = handler;
        this.initialDelay = j;
        this.retryDelay = j2;
    }

    void execute() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "eaab5512b9199092b5a94d3b637b3ee6").isSupported) {
            // For example, an initial delay of 0 or -1 posts at once, while 3000 runs after about
            // 3000 ms.
            if (getDelay() > 0) {
                this.mHandler.postDelayed(this, getDelay());
            } else {
                this.mHandler.post(this);
            }
        }
    }

    void postWithDelay(long j) {
        if (!PatchProxy.proxy(new Object[]{new Long(j)}, this, changeQuickRedirect, false, "5a82fefdce92ae05394fee5080775c95").isSupported) {
            if (j > 0) {
                this.mHandler.postDelayed(this, j);
            } else {
                this.mHandler.post(this);
            }
        }
    }

    public Handler getHandler() {
        return this.mHandler;
    }

    long getDelay() {
        return this.initialDelay;
    }

    long getRetryDelay() {
        return this.retryDelay;
    }
}
