/*
 * Stores named millisecond timestamps in a single shared map so elapsed time can be measured
 * between distant points in the code. putTimeRecord stores a start time, getTimeInterval subtracts
 * it from the current time, and getAndRemoveTimeInterval measures and then clears the entry. The
 * ConcurrentHashMap lets threads record and read without extra locking.
 */
package com.ralrino;

import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.concurrent.ConcurrentHashMap;

public class TimeRecordUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static volatile TimeRecordUtils instance;
    private static final String TAG = "TimeRecordUtils";
    /**
     * A name callers can use as the key for a recorded time.
     */
    public static final String INIT_SUCCESS = "initSuccess";
    /**
     * Name to time; a later put under the same name replaces the earlier time.
     */
    private ConcurrentHashMap<String, Long> timeRecords = new ConcurrentHashMap<>();

    public static TimeRecordUtils getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "ea6f66e558d4e77f6a2611869343eacc");
        if (proxy.isSupported) {
            return (TimeRecordUtils) proxy.result;
        }
        if (instance == null) {
            synchronized (TimeRecordUtils.class) {
                if (instance == null) {
                    instance = new TimeRecordUtils();
                }
            }
        }
        return instance;
    }

    private TimeRecordUtils() {
    }

    /**
     * time is expected in milliseconds since the epoch, since getTimeInterval subtracts it from
     * System.currentTimeMillis().
     */
    public void putTimeRecord(String name, long time) {
        if (PatchProxy.proxy(new Object[]{name, new Long(time)}, this, changeQuickRedirect, false, "d54efc0e10f362b85e88008974189fe5").isSupported) {
            return;
        }
        if (name == null) {
            Log.e(TAG, "putTimeRecord: name is null");
        }
        this.timeRecords.put(name, Long.valueOf(time));
    }

    public Long getTimeRecord(String name) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, "b787a6dde2e4aa59beb8af619d9aad12");
        if (proxy.isSupported) {
            return (Long) proxy.result;
        }
        if (name == null) {
            Log.e(TAG, "getTimeRecord: name is null");
        }
        return this.timeRecords.get(name);
    }

    public void removeTimeRecord(String name) {
        if (PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, "ac96ad9674bbbb3adcff8c0b0d76bb67").isSupported) {
            return;
        }
        if (name == null) {
            Log.e(TAG, "removeTimeRecord: name is null");
        }
        this.timeRecords.remove(name);
    }

    public Long getTimeInterval(String name) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, "14d2771061d1368ec89ecfe2aba9ad07");
        if (proxy.isSupported) {
            return (Long) proxy.result;
        }
        Long timeRecord = getTimeRecord(name);
        if (timeRecord == null) {
            String tag = TAG;
            Log.d(tag, "getTimeInterval: " + name + " failed, because getTimeRecord is null");
            return null;
        }
        // Example: a record of 1000 read when the clock shows 1450 gives 450.
        return Long.valueOf(System.currentTimeMillis() - timeRecord.longValue());
    }

    public Long getAndRemoveTimeInterval(String name) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, "acb6ab2212b5290258e8c5d3da7b105c");
        if (proxy.isSupported) {
            return (Long) proxy.result;
        }
        // The interval is read before the entry is removed; a missing entry gives null and the
        // remove still runs.
        Long timeInterval = getTimeInterval(name);
        removeTimeRecord(name);
        return timeInterval;
    }
}
