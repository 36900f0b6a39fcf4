package com.ralrino;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * AsyncEventManager's thread: a HandlerThread whose handler is made on start, and the posting
 * calls on it. Calls made before start() are ignored.
 */
public class EventThread extends HandlerThread {
    private volatile Handler handler;

    public EventThread(String name) {
        super(name);
    }

    @Override
    public synchronized void start() {
        super.start();
        handler = new Handler(getLooper());
    }

    public void sendMessage(Message msg) {
        Handler h = handler;
        if (h != null && msg != null) {
            h.sendMessage(msg);
        }
    }

    public void post(Runnable r) {
        Handler h = handler;
        if (h != null) {
            h.post(r);
        }
    }

    public void postDelayed(Runnable r, long delayMillis) {
        Handler h = handler;
        if (h != null) {
            h.postDelayed(r, delayMillis);
        }
    }

    public void removeCallbacks(Runnable r) {
        Handler h = handler;
        if (h != null) {
            h.removeCallbacks(r);
        }
    }
}
