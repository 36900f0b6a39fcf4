package com.ralrino;

import android.util.Log;

/**
 * Prints entries at or above its level to logcat.
 */
public class LogcatAppender implements LogAppender {
    private volatile int level;

    public LogcatAppender(int level) {
        this.level = level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public void append(LogEntry2 entry) {
        if (entry.mLevel < level) {
            return;
        }
        Log.println(entry.mLevel, entry.mTag == null ? "" : entry.mTag, entry.message == null ? "" : entry.message);
    }

    @Override
    public void flush() {
    }
}
