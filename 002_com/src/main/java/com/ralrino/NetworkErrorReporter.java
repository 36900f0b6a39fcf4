package com.ralrino;

import android.util.Log;

/**
 * Reports failed requests while it is active.
 */
public final class NetworkErrorReporter {
    private static final String TAG = "NetworkError";
    private static volatile boolean active;

    private NetworkErrorReporter() {
    }

    public static void setActive(boolean isActive) {
        active = isActive;
    }

    public static boolean isActive() {
        return active;
    }

    public static void report(String url, String message, String traceCode) {
        if (active) {
            Log.w(TAG, url + ": " + message + " (trace " + traceCode + ")");
        }
    }
}
