package com.ralrino;

/**
 * The captcha session's touch collection: on while a captcha is shown, released when it ends.
 */
public class DataCollector {
    private static final DataCollector INSTANCE = new DataCollector();
    private volatile boolean collecting = true;

    public static DataCollector getInstance() {
        return INSTANCE;
    }

    public boolean isCollecting() {
        return collecting;
    }

    public void start() {
        collecting = true;
    }

    /** Ends the session: touches are no longer recorded and the pending ones are dropped. */
    public void release() {
        collecting = false;
        StatsReporter.clearCache();
    }
}
