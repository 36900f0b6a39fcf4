// Stand-in for the vendor utility library com.bytedance.common.utility (not served): its log facade.
package com.bytedance.common.utility;

import android.util.Log;

public class Logger {
    private static final String TAG = "Logger";
    private static volatile int level = Log.WARN;

    public static void setLogLevel(int logLevel) {
        level = logLevel;
    }

    /** Whether debug output is on. */
    public static boolean debug() {
        return level <= Log.DEBUG;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (debug()) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (level <= Log.INFO) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (level <= Log.WARN) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (level <= Log.ERROR) Log.e(tag, String.valueOf(msg));
    }

    public static void alertErrorInfo(String msg) {
        if (debug()) Log.e(TAG, String.valueOf(msg));
    }

    /** Rethrows in debug builds, so a slip is seen; else only logs it. */
    public static void throwException(Exception e) {
        if (debug()) throw new RuntimeException(e);
        Log.e(TAG, "exception", e);
    }
}
