/*
 * Plain record for one queued log entry: its id, type, payload bytes, timestamp, expiry time and
 * retry count.
 */
package com.ralrino;

public class LogItem {

    public long id;
    public String type;
    public byte[] data;
    public long timestamp;
    public long expireTime;
    public int retryCount;

    public LogItem() {
    }

    public LogItem(String type, byte[] ssData) {
        this.type = type;
        this.data = ssData;
    }
}
