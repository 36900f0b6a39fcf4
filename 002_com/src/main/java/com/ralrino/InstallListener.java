package com.ralrino;

import android.os.Message;

/** Sees each message of the app's main handler before Mira's handler callback; true consumes it. */
public interface InstallListener {
    boolean onMessage(Message message);
}
