package com.ralrino;

/**
 * One finished network request as ReportQueue keeps it until the next flush.
 */
public class NetRecord {
    public String url;
    public int status;
    public long bytesSent;
    public long bytesReceived;
    public long connectTime;
    public long totalTime;
    public long timestamp;

    public NetRecord() {
    }

    public NetRecord(String url, int status, long bytesSent, long bytesReceived, long connectTime, long totalTime, long timestamp) {
        this.url = url;
        this.status = status;
        this.bytesSent = bytesSent;
        this.bytesReceived = bytesReceived;
        this.connectTime = connectTime;
        this.totalTime = totalTime;
        this.timestamp = timestamp;
    }
}
