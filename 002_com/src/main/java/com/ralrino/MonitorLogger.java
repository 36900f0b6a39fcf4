package com.ralrino;

/**
 * Logger of the monitor. The static calls go to the logger LoggerManager holds; debug mode is on
 * when that logger logs at all.
 */
public abstract class MonitorLogger {
    public static final String TAG = "Monitor";
    public static final String TAG_PREFIX = "Monitor";

    protected int level;

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    protected abstract void info(String tag, String msg);

    protected abstract void error(String tag, String msg);

    public static boolean isDebugMode() {
        return LoggerManager.getLogger().getLevel() > 0;
    }

    public static void i(String tag, String msg) {
        LoggerManager.getLogger().info(tag, msg);
    }

    public static void e(String tag, String msg) {
        LoggerManager.getLogger().error(tag, msg);
    }
}
