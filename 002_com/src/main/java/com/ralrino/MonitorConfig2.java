package com.ralrino;

/**
 * Settings of the performance monitor (MonitorContext.setConfig). logLevel > 0 turns on the
 * verbose logger at that android.util.Log level; 0 keeps it silent.
 */
public class MonitorConfig2 {
    public int logLevel;

    MonitorConfig2(int logLevel) {
        this.logLevel = logLevel;
    }
}
