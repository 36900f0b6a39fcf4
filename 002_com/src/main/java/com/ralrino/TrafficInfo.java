package com.ralrino;

/** Bytes this app has received and sent since boot, as read by SystemStats.getTrafficInfo. */
public class TrafficInfo {

    private final long rxBytes;
    private final long txBytes;

    public TrafficInfo(long rxBytes, long txBytes) {
        this.rxBytes = rxBytes;
        this.txBytes = txBytes;
    }

    public long getRxBytes() {
        return rxBytes;
    }

    public long getTxBytes() {
        return txBytes;
    }
}
