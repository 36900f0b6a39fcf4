package com.ralrino;

/**
 * Base of the monitor's loggers. The static calls go to the logger LoggerManager holds; debug mode
 * is on when that logger writes at all.
 */
public abstract class MonitorLogger implements ApmLogger {
    public static final String TAG = "Monitor";
    public static final String TAG_PREFIX = "Monitor";

    protected int level;

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public int getLevel() {
        return level;
    }

    public static boolean isDebugMode() {
        return LoggerManager.getLogger().getLevel() > 0;
    }

    public static void i(String tag, String msg) {
        LoggerManager.getLogger().info(tag + " " + msg);
    }

    public static void e(String tag, String msg) {
        LoggerManager.getLogger().error(tag + " " + msg);
    }
}
