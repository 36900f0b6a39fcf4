package com.ralrino;

import android.util.Log;

/**
 * The captcha's log, off unless enabled.
 */
public class TuringLogger {
    private static volatile boolean sEnabled;

    public static void enableLog() {
        sEnabled = true;
    }

    public static void disableLog() {
        sEnabled = false;
    }

    public static void i(String tag, String msg) {
        if (sEnabled) {
            Log.i(tag, msg);
        }
    }

    public static void printException(Throwable e) {
        if (sEnabled) {
            Log.w("BdTuring", e);
        }
    }
}
