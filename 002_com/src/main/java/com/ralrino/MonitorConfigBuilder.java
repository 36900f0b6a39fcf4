package com.ralrino;

/**
 * Builds a MonitorConfig2; the default is silent (logLevel 0).
 */
public class MonitorConfigBuilder {
    private int logLevel;

    public MonitorConfigBuilder setLogLevel(int logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public MonitorConfig2 build() {
        return new MonitorConfig2(logLevel);
    }
}
