package com.ralrino;

import android.util.Log;

/**
 * Writes to logcat the messages at or above its level (android.util.Log levels).
 */
public class VerboseLogger extends MonitorLogger {

    @Override
    protected void info(String tag, String msg) {
        if (level > 0 && level <= Log.INFO) {
            Log.i(tag, msg);
        }
    }

    @Override
    protected void error(String tag, String msg) {
        if (level > 0 && level <= Log.ERROR) {
            Log.e(tag, msg);
        }
    }
}
