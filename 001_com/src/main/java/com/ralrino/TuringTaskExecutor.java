package com.ralrino;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The captcha's worker thread: TuringVerifier posts its page preparation here, off the main thread.
 */
public class TuringTaskExecutor {
    private static final TuringTaskExecutor INSTANCE = new TuringTaskExecutor();
    private Handler handler;

    public static TuringTaskExecutor getInstance() {
        return INSTANCE;
    }

    public synchronized void startHandlerThread() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("turing_task");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public synchronized void postRunnable(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        }
    }
}
