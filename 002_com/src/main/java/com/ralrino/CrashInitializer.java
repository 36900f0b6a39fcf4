package com.ralrino;

import java.io.File;

/**
 * Open file descriptors of the process, sampled for reports: each report takes the next sample
 * number and the count at that moment.
 */
public final class CrashInitializer {
    private static int fdIndex;

    private CrashInitializer() {
    }

    public static synchronized int getFdIndex() {
        return ++fdIndex;
    }

    /**
     * The number of open file descriptors, -1 where /proc cannot be read.
     */
    public static int getFdCount() {
        String[] fds = new File("/proc/self/fd").list();
        return fds == null ? -1 : fds.length;
    }

    public static synchronized void resetFdStats() {
        fdIndex = 0;
    }
}
