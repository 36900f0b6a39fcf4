/*
 * Logger3 declares no methods; its nested LogPrinter sends debug, error and verbose messages, with
 * their throwable, to android.util.Log at the matching level.
 */
package com.ralrino;

import android.util.Log;

public interface Logger3 {

    public static class LogPrinter implements Logger3 {
        public void debug(String tag, String msg, Throwable tr) {
            Log.d(tag, msg, tr);
        }

        public void error(String tag, String msg, Throwable tr) {
            Log.e(tag, msg, tr);
        }

        public void verbose(String tag, String msg, Throwable tr) {
            Log.v(tag, msg, tr);
        }
    }
}
