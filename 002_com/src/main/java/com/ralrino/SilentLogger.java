package com.ralrino;

/**
 * Drops every message; the monitor's logger until a config with logLevel > 0 is set.
 */
public class SilentLogger extends MonitorLogger {

    @Override
    protected void info(String tag, String msg) {
    }

    @Override
    protected void error(String tag, String msg) {
    }
}
