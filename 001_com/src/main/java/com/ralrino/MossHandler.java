package com.ralrino;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands the messages of MossController's looper to its callback.
 */
public class MossHandler extends Handler {
    private final Callback callback;

    public interface Callback {
        void handleMsg(Message msg);
    }

    public MossHandler(Looper looper, Callback callback) {
        super(looper);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (callback != null) {
            callback.handleMsg(msg);
        }
    }
}
