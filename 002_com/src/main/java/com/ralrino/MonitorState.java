package com.ralrino;

/**
 * Whether the crash core is handling a crash right now.
 */
public final class MonitorState {
    private static volatile int handling;

    private MonitorState() {
    }

    public static boolean isRunning() {
        return handling > 0;
    }

    static synchronized void enter() {
        handling++;
    }

    static synchronized void exit() {
        handling--;
    }
}
