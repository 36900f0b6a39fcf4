/*
 * Posts runnables to a looper as asynchronous messages where the platform allows, so sync barriers
 * do not delay them. The constructor sets the flag once, and postRunnable reads it on every post.
 */
package com.ralrino;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class AsyncHandler extends Handler {
    private boolean asyncEnabled = true;

    @SuppressLint("NewApi")
    AsyncHandler(Looper looper) {
        super(looper);
        // Below API 16 async is off. From 16 to 21 a throwaway message probes for the setter, and
        // from 22 on the setter is taken as present.
        if (Build.VERSION.SDK_INT < 16) {
            asyncEnabled = false;
        } else if (asyncEnabled && Build.VERSION.SDK_INT < 22) {
            Message message = Message.obtain();
            try {
                // Probe whether Message.setAsynchronous is available on this platform.
                message.setAsynchronous(true);
            } catch (NoSuchMethodError e) {
                asyncEnabled = false;
            }
            message.recycle();
        }
    }

    @SuppressLint("NewApi")
    public void postRunnable(Runnable r) {
        Message message = Message.obtain(this, r);
        if (asyncEnabled) {
            message.setAsynchronous(true);
        }
        sendMessage(message);
    }
}
