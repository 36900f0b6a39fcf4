/*
 * Stand-in for the location SDK's LocationTrace (com.bytedance.bdlocation, not served by a registry): the
 * record of one location task, handed to LocationTaskCallback.onTrace; it keeps when the task started, what
 * each lookup gave and when the task ended.
 */
package com.bytedance.bdlocation.client;

import com.bytedance.bdlocation.BDLocation;

import java.util.ArrayList;
import java.util.List;

public class LocationTrace {
    private final long startTimeMs;
    private final List<String> infos = new ArrayList<>();
    private long endTimeMs;

    public LocationTrace() {
        this(System.currentTimeMillis());
    }

    public LocationTrace(long startTimeMs) {
        this.startTimeMs = startTimeMs;
    }

    public long getStartTimeMs() {
        return startTimeMs;
    }

    public synchronized void addTraceInfo(BDLocation location) {
        infos.add("location " + location.getCountry() + "/" + location.getAdministrativeArea() + "/" + location.getCity());
    }

    public synchronized void addTraceInfo(BDLocationException error) {
        infos.add("error " + error.getMessage());
    }

    public synchronized void endTrace() {
        endTimeMs = System.currentTimeMillis();
    }

    public synchronized List<String> getInfos() {
        return new ArrayList<>(infos);
    }

    @Override
    public synchronized String toString() {
        return "{start=" + startTimeMs + (endTimeMs > 0 ? ", took " + (endTimeMs - startTimeMs) + " ms" : "") + ", " + infos + "}";
    }
}
