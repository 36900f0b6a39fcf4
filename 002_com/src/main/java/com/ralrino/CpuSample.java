package com.ralrino;

import java.util.Locale;

/**
 * One reading of the system CPU times from /proc/stat, taken by CpuStatSampler for the process
 * pid. Times are milliseconds (ticks times msPerTick); user includes nice. format() prints the
 * reading and how long before "now" it was taken.
 */
public class CpuSample {
    private final int pid;
    private final long msPerTick;
    private long userMs;
    private long systemMs;
    private long idleMs;
    private long ioWaitMs;
    private long irqMs;
    private long softIrqMs;
    private long uptimeMillis;
    private long elapsedRealtime;
    private long sampleTime;

    public CpuSample(int pid, long msPerTick) {
        this.pid = pid;
        this.msPerTick = msPerTick;
    }

    public void setCpuTimes(long user, long system, long idle, long ioWait, long irq, long softIrq) {
        this.userMs = user;
        this.systemMs = system;
        this.idleMs = idle;
        this.ioWaitMs = ioWait;
        this.irqMs = irq;
        this.softIrqMs = softIrq;
    }

    public void setTimestamps(long uptimeMillis, long elapsedRealtime, long currentTimeMillis) {
        this.uptimeMillis = uptimeMillis;
        this.elapsedRealtime = elapsedRealtime;
        this.sampleTime = currentTimeMillis;
    }

    public long getUptimeMillis() {
        return uptimeMillis;
    }

    public long getSampleTime() {
        return sampleTime;
    }

    public long getTotalMs() {
        return userMs + systemMs + idleMs + ioWaitMs + irqMs + softIrqMs;
    }

    public CpuSample copy() {
        CpuSample c = new CpuSample(pid, msPerTick);
        c.setCpuTimes(userMs, systemMs, idleMs, ioWaitMs, irqMs, softIrqMs);
        c.setTimestamps(uptimeMillis, elapsedRealtime, sampleTime);
        return c;
    }

    /**
     * One line; the newest sample (first) is marked with "*".
     */
    public String format(long nowUptimeMillis, boolean first) {
        return String.format(Locale.US, "%scpu pid=%d -%dms user=%d system=%d idle=%d iowait=%d irq=%d softirq=%d\n",
                first ? "*" : "", pid, nowUptimeMillis - uptimeMillis, userMs, systemMs, idleMs, ioWaitMs, irqMs, softIrqMs);
    }
}
