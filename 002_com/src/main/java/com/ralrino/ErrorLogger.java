package com.ralrino;

import android.util.Log;

/**
 * The crash core's own log: it never throws, so logging cannot break crash handling.
 */
public final class ErrorLogger {
    private static final String TAG = "npth";

    private ErrorLogger() {
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void debug(String tag, Object value) {
        Log.d(TAG, tag + " " + value);
    }

    public static void warn(Throwable t) {
        Log.w(TAG, "NPTH_CATCH", t);
    }

    public static void w(Throwable t) {
        warn(t);
    }

    public static void e(Throwable t) {
        Log.e(TAG, "NPTH_CATCH", t);
    }
}
