package com.ralrino;

/**
 * What the metrics counted for one scene: each Metric.collect writes its own fields.
 */
public class SceneStats {

    private final String scene;
    private long alarmCount;
    private long alarmTime;
    private long locationCount;
    private long locationTime;
    private long powerCount;
    private long powerTime;
    private long cpuWaitTime;
    private long cpuActiveTime;
    private long rxBytes;
    private long txBytes;

    public SceneStats(String scene) {
        this.scene = scene;
    }

    public String getScene() {
        return scene;
    }

    public void setAlarmCount(long alarmCount) {
        this.alarmCount = alarmCount;
    }

    public void setAlarmTime(long alarmTime) {
        this.alarmTime = alarmTime;
    }

    public void setLocationCount(long locationCount) {
        this.locationCount = locationCount;
    }

    public void setLocationTime(long locationTime) {
        this.locationTime = locationTime;
    }

    public void setPowerCount(long powerCount) {
        this.powerCount = powerCount;
    }

    public void setPowerTime(long powerTime) {
        this.powerTime = powerTime;
    }

    public void setCpuWaitTime(long cpuWaitTime) {
        this.cpuWaitTime = cpuWaitTime;
    }

    public void setCpuActiveTime(long cpuActiveTime) {
        this.cpuActiveTime = cpuActiveTime;
    }

    public void setRxBytes(long rxBytes) {
        this.rxBytes = rxBytes;
    }

    public void setTxBytes(long txBytes) {
        this.txBytes = txBytes;
    }

    public long getAlarmCount() {
        return alarmCount;
    }

    public long getAlarmTime() {
        return alarmTime;
    }

    public long getLocationCount() {
        return locationCount;
    }

    public long getLocationTime() {
        return locationTime;
    }

    public long getPowerCount() {
        return powerCount;
    }

    public long getPowerTime() {
        return powerTime;
    }

    public long getCpuWaitTime() {
        return cpuWaitTime;
    }

    public long getCpuActiveTime() {
        return cpuActiveTime;
    }

    public long getRxBytes() {
        return rxBytes;
    }

    public long getTxBytes() {
        return txBytes;
    }

    @Override
    public String toString() {
        return scene + ": alarm " + alarmCount + " (last " + alarmTime + "), location " + locationCount + " held "
                + locationTime + " ms, wake lock " + powerCount + " held " + powerTime + " ms, cpu active "
                + cpuActiveTime + " ms wait " + cpuWaitTime + " ms, rx " + rxBytes + " tx " + txBytes;
    }
}
