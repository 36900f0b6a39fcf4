package com.ralrino;

import android.os.SystemClock;

/**
 * Watches the first moments after init: hasCrash() tells whether a Java crash came within that
 * window, which marks a crash at launch.
 */
public final class OriginExceptionMonitor {
    private static volatile long startedAt = -1;
    private static volatile long windowMs;

    private OriginExceptionMonitor() {
    }

    public static void start(int window) {
        windowMs = window;
        startedAt = SystemClock.uptimeMillis();
    }

    public static boolean hasCrash() {
        return startedAt >= 0 && JavaCrashDispatcher.hasCrash()
                && SystemClock.uptimeMillis() - startedAt <= windowMs;
    }
}
