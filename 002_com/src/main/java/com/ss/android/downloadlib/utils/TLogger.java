package com.ss.android.downloadlib.utils;

import android.util.Log;

public class TLogger {
    public static void v(String tag, String msg, Throwable tr) {
        Log.v(tag, msg, tr);
    }
}
