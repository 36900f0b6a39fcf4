package com.ralrino;

/** One snapshot of a counter (wifi or mobile bytes) taken by a BaseRecorder. */
public class TrafficRecord {

    public final String type;
    private final boolean wifi;
    private final long time;
    private final long snapshotValue;

    public TrafficRecord(boolean wifi, long time, String type, long snapshotValue) {
        this.wifi = wifi;
        this.time = time;
        this.type = type;
        this.snapshotValue = snapshotValue;
    }

    public boolean isWifi() {
        return wifi;
    }

    public long getTime() {
        return time;
    }

    public long getSnapshotValue() {
        return snapshotValue;
    }
}
