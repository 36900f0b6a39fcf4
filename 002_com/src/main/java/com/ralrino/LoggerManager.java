package com.ralrino;

/**
 * Holds the monitor's current logger (MonitorContext.setConfig sets it).
 */
public class LoggerManager {
    private static volatile MonitorLogger logger = new SilentLogger();

    public static void setLogger(MonitorLogger newLogger) {
        if (newLogger != null) {
            logger = newLogger;
        }
    }

    public static MonitorLogger getLogger() {
        return logger;
    }
}
