/*
 * Keeps a bounded, oldest-first list of CPU samples for the current process and formats the most
 * recent ones as text. Each `update` appends a sample filled from one read of `/proc/stat`, with
 * tick counts turned into milliseconds. When the list is full, `update` reuses the oldest sample
 * instead of allocating a new one. `dumpRecent` and `dumpSince` walk the list newest-first,
 * re-reading the newest sample if it has gone stale. The nested `SysConfig` works out the
 * clock-tick rate through `sysconf` and caches it in statics shared by all instances.
 */
package com.ralrino;

import android.os.Build;
import android.os.SystemClock;
import android.system.Os;
import android.system.OsConstants;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

public class CpuStatSampler {
    private static final int SIZE_TWO = 2;
    private static final int SIZE_THREE = 3;
    private static final int SIZE_FOUR = 4;
    private static final int SIZE_FIVE = 5;
    private static final int SIZE_SIX = 6;
    private static final int SIZE_SEVEN = 7;
    private static final int SIZE_EIGHT = 8;
    private static final long DEFAULT_PERIOD_MS = 50;
    /**
     * Milliseconds per clock tick, shared by all instances; -1 means not yet computed by
     * `SysConfig.getMsPerTick`.
     */
    private static long cachedMsPerTick = -1;
    private LinkedList<CpuSample> samples;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Capacity of `samples`; stays 1 when the constructor receives zero or a negative count.
     */
    private int maxSamples;
    private final long msPerTick;
    private long lastSampleTime;
    /**
     * Duration of the last `update`, starting at 50 ms; `dumpRecent` treats the newest sample as
     * fresh while it is younger than twice this value.
     */
    private long sampleCostMs;

    public CpuStatSampler(int maxSamples) {
        this.samples = new LinkedList<>();
        this.maxSamples = 1;
        this.lastSampleTime = 0L;
        this.sampleCostMs = DEFAULT_PERIOD_MS;
        this.msPerTick = SysConfig.getMsPerTick();
        if (maxSamples > 0) {
            this.maxSamples = maxSamples;
        }
    }

    public synchronized void update() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "b150168be15088bb11fab90f96839eda");
        if (proxy.isSupported) {
            return;
        }
        long uptimeMillis = SystemClock.uptimeMillis();
        CpuSample peekLast = this.samples.peekLast();
        // Reuse the oldest sample once the buffer is full
        CpuSample poll = this.maxSamples != this.samples.size() ? new CpuSample(android.os.Process.myPid(), this.msPerTick) : this.samples.pollFirst();
        this.samples.addLast(poll);
        // The new sample and the previous newest one get the same reading and timestamps; on the
        // first update only the new sample is filled.
        if (peekLast != null) {
            readSamples(poll, peekLast);
        } else {
            readSamples(poll);
        }
        this.lastSampleTime = poll.getUptimeMillis();
        // Measures the whole update, so an update taking 3 ms makes the newest sample count as
        // fresh for under 6 ms.
        this.sampleCostMs = SystemClock.uptimeMillis() - uptimeMillis;
    }

    /**
     * Reads `/proc/stat` once and writes the same values into every given sample, so they share
     * one consistent reading. Timestamps are set even when the read yields null, leaving the CPU
     * times as they were. Fewer than nine fields, or a non-numeric one, throws out of the caller.
     */
    private void readSamples(CpuSample... sampleArr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{sampleArr}, this, changeQuickRedirect, false, "3ca371a38f222af3424ab9abcdad1ca9");
        if (proxy.isSupported) {
            return;
        }
        if (sampleArr == null || sampleArr.length <= 0) {
            return;
        }
        long uptimeMillis = SystemClock.uptimeMillis();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long currentTimeMillis = System.currentTimeMillis();
        String[] fields = ProcReader.readFields("/proc/stat");
        if (fields != null) {
            // Clock tick counters converted to milliseconds
            long userMs = (Long.parseLong(fields[2]) + Long.parseLong(fields[3])) * this.msPerTick;
            long systemMs = Long.parseLong(fields[4]) * this.msPerTick;
            long idleMs = Long.parseLong(fields[5]) * this.msPerTick;
            long ioWaitMs = Long.parseLong(fields[6]) * this.msPerTick;
            long irqMs = Long.parseLong(fields[7]) * this.msPerTick;
            long softIrqMs = Long.parseLong(fields[8]) * this.msPerTick;
            for (CpuSample sample : sampleArr) {
                sample.setCpuTimes(userMs, systemMs, idleMs, ioWaitMs, irqMs, softIrqMs);
            }
        }
        for (CpuSample sample2 : sampleArr) {
            sample2.setTimestamps(uptimeMillis, elapsedRealtime, currentTimeMillis);
        }
    }

    /**
     * Builds text for up to `i` samples, newest first, and returns "" when `i` is not positive or
     * the list is empty. For example, with `i = 3` and five stored samples, it writes a head entry
     * followed by two older samples.
     */
    public synchronized String dumpRecent(int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, "9b4bcdd0ba0ab097e38fed854b14a973");
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (this.samples.size() > 0 && i > 0) {
            StringBuilder sb = new StringBuilder();
            ListIterator<CpuSample> listIterator = this.samples.listIterator(this.samples.size());
            int i2 = 0;
            long uptimeMillis = SystemClock.uptimeMillis();
            int i3 = i - 1;
            // Moves past the newest sample so that the loop below never repeats it.
            listIterator.previous();
            CpuSample peekLast = this.samples.peekLast();
            CpuSample sample = peekLast;
            // If the newest sample is fresh and an older one exists, the second newest becomes the
            // head and the iterator moves past it too. Otherwise the head is a copy of the newest
            // sample, re-read now, and the stored list is left unchanged.
            if (uptimeMillis - peekLast.getUptimeMillis() < this.sampleCostMs * 2 && listIterator.hasPrevious()) {
                listIterator.previous();
                sample = this.samples.get(this.samples.size() - 2);
            } else {
                // Last sample is stale: take a fresh reading
                sample = sample.copy();
                readSamples(sample);
            }
            // Only the head entry is formatted with the `true` flag.
            sb.append(sample.format(uptimeMillis, true));
            while (listIterator.hasPrevious()) {
                sb.append(listIterator.previous().format(uptimeMillis, false));
                if (++i2 >= i3) {
                    break;
                }
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * Walks from the oldest sample until one has a sample time greater than `j`, then dumps that
     * sample and every newer one. For example, with sample times 10, 20, 30 and 40 and `j = 25`,
     * the loop stops at 30 with `size = 1`, so it calls `dumpRecent(2)`. If no sample is newer
     * than `j`, `size` ends at 0 and only one entry is dumped.
     */
    public synchronized String dumpSince(long j) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(j)}, this, changeQuickRedirect, false, "02b123bfbdc299e2d79c8a1e29668623");
        if (proxy.isSupported) {
            return (String) proxy.result;
        } else if (this.samples.size() <= 0) {
            return "";
        } else {
            int size = this.samples.size();
            Iterator<CpuSample> it = this.samples.iterator();
            while (size - 1 >= 0) {
                size--;
                if (it.next().getSampleTime() > j) {
                    break;
                }
            }
            return dumpRecent(size + 1);
        }
    }

    public long getLastSampleTime() {
        return this.lastSampleTime;
    }

    public static class SysConfig {
        protected static final long DEFAULT_CLOCK_TICKS = 100;
        private static final String TAG = "Sysconf";
        private static long cachedClockTicks = -1;
        public static ChangeQuickRedirect changeQuickRedirect;

        SysConfig() {
        }

        /**
         * The first successful call caches its result, so the fallback `j` passed by later calls
         * is ignored. API 21 and up call `Os.sysconf`, API 14 to 20 use reflection, and older
         * versions keep `j`. A result of zero or less is replaced by `j`.
         */
        public static long getClockTicks(long j) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(j)}, (Object) null, changeQuickRedirect, true, "ff4e902d6c9fe8056be7627de9a42754");
            if (proxy.isSupported) {
                return ((Long) proxy.result).longValue();
            } else if (cachedClockTicks > 0) {
                return cachedClockTicks;
            } else {
                long j2 = j;
                if (Build.VERSION.SDK_INT >= 21) {
                    j2 = Os.sysconf(OsConstants._SC_CLK_TCK);
                } else if (Build.VERSION.SDK_INT >= 14) {
                    j2 = sysconfByReflection("_SC_CLK_TCK", j);
                }
                cachedClockTicks = j2 <= 0 ? j : j2;
                return cachedClockTicks;
            }
        }

        public static long getMsPerTick() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, "90ca68e43c38d765567babc420bb8132");
            if (proxy.isSupported) {
                return ((Long) proxy.result).longValue();
            } else if (CpuStatSampler.cachedMsPerTick == -1) {
                // Integer division truncates: 100 ticks per second gives 10 ms per tick, while 300
                // would give 3.
                CpuStatSampler.cachedMsPerTick = 1000 / getClockTicksPerSecond();
            }
            return CpuStatSampler.cachedMsPerTick;
        }

        public static long getClockTicksPerSecond() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, "f3a1e95dd4f0eaad1cb2e512ce3fddf6");
            return proxy.isSupported ? ((Long) proxy.result).longValue() : getClockTicks(DEFAULT_CLOCK_TICKS);
        }

        /**
         * Unlike `getClockTicks`, this result is neither cached nor checked for zero or negative
         * values.
         */
        public static long getProcessorCount(long j) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(j)}, (Object) null, changeQuickRedirect, true, "966511b42b412fa2bff9eca62775f9ec");
            if (proxy.isSupported) {
                return ((Long) proxy.result).longValue();
            } else if (Build.VERSION.SDK_INT >= 21) {
                return Os.sysconf(OsConstants._SC_NPROCESSORS_CONF);
            } else {
                return Build.VERSION.SDK_INT >= 14 ? sysconfByReflection("_SC_NPROCESSORS_CONF", j) : j;
            }
        }

        // Pre-Lollipop access to sysconf through the hidden libcore API
        private static long sysconfByReflection(String str, long j) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, new Long(j)}, (Object) null, changeQuickRedirect, true, "962d9f2fcb12b4cc84d4fee0764c70d7");
            if (proxy.isSupported) {
                return ((Long) proxy.result).longValue();
            }
            try {
                // Looks up the named constant, fetches the static `Libcore.os` instance and
                // invokes its `sysconf(int)`. Any failure along the way prints the stack trace and
                // returns `j`.
                int constant = Class.forName("libcore.io.OsConstants").getField(str).getInt(null);
                Class libcoreClass = Class.forName("libcore.io.Libcore");
                Class osClass = Class.forName("libcore.io.Os");
                Object os = libcoreClass.getField("os").get(null);
                return ((Long) osClass.getMethod("sysconf", Integer.TYPE).invoke(os, Integer.valueOf(constant))).longValue();
            } catch (Throwable th) {
                th.printStackTrace();
                return j;
            }
        }
    }
}
