package com.ralrino;

import android.util.Log;

/**
 * Log lines of the location pieces, under the tag each caller gives.
 */
public class LogUtil {
    private LogUtil() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    /** A failure worth a warning, not an error: the caller goes on with what it has. */
    public static void f(String tag, Throwable throwable) {
        Log.w(tag, String.valueOf(throwable), throwable);
    }
}
