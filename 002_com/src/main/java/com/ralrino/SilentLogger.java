package com.ralrino;

/**
 * Drops every message; the monitor's logger until a config with logLevel > 0 is set.
 */
public class SilentLogger extends MonitorLogger {

    @Override
    public void verbose(String s) {
    }

    @Override
    public void debug(String s) {
    }

    @Override
    public void info(String s) {
    }

    @Override
    public void notice(String s) {
    }

    @Override
    public void warning(String s) {
    }

    @Override
    public void error(String s) {
    }

    @Override
    public void exception(String s, Throwable e) {
    }
}
