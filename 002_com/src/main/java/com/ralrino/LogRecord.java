package com.ralrino;

/**
 * A report file that was uploaded but could not be deleted: its path and when it was recorded.
 */
public class LogRecord {
    public final String path;
    public final long time;

    public LogRecord(String path, long time) {
        this.path = path;
        this.time = time;
    }
}
