/*
 * Plain mutable record for one queued log item: its type key, raw payload bytes and numeric
 * bookkeeping fields.
 */
package com.ralrino;

public class LogEntry {

    public String type;

    public long id;

    public long timestamp;

    public long uploadTime;

    public int retryCount;

    public byte[] payload;

    public LogEntry() {
    }

    public LogEntry(String type, byte[] payload) {
        this.type = type;
        this.payload = payload;
    }
}
