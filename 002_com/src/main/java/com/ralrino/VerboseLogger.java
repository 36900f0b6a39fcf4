package com.ralrino;

import android.util.Log;

/**
 * Writes to logcat (tag MonitorLogger.TAG) the messages at or above its level.
 */
public class VerboseLogger extends MonitorLogger {

    private boolean writes(int priority) {
        return level > 0 && level <= priority;
    }

    @Override
    public void verbose(String s) {
        if (writes(Log.VERBOSE)) {
            Log.v(TAG, s);
        }
    }

    @Override
    public void debug(String s) {
        if (writes(Log.DEBUG)) {
            Log.d(TAG, s);
        }
    }

    @Override
    public void info(String s) {
        if (writes(Log.INFO)) {
            Log.i(TAG, s);
        }
    }

    @Override
    public void notice(String s) {
        if (writes(Log.INFO)) {
            Log.i(TAG, s);
        }
    }

    @Override
    public void warning(String s) {
        if (writes(Log.WARN)) {
            Log.w(TAG, s);
        }
    }

    @Override
    public void error(String s) {
        if (writes(Log.ERROR)) {
            Log.e(TAG, s);
        }
    }

    @Override
    public void exception(String s, Throwable e) {
        if (writes(Log.ERROR)) {
            Log.e(TAG, s, e);
        }
    }
}
