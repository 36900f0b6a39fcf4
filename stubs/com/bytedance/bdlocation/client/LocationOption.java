/*
 * Stand-in for the location SDK's LocationOption (com.bytedance.bdlocation, not served by a registry): how a
 * location request runs (interval 0 = one lookup, mode, how old a cached place may be, time-out) and its trace.
 */
package com.bytedance.bdlocation.client;

public class LocationOption {
    private long interval;
    private int mode;
    private long maxCacheTime;
    private long locationTimeOutMs;
    private final LocationTrace trace = new LocationTrace();

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public long getMaxCacheTime() {
        return maxCacheTime;
    }

    public void setMaxCacheTime(long maxCacheTime) {
        this.maxCacheTime = maxCacheTime;
    }

    public long getLocationTimeOutMs() {
        return locationTimeOutMs;
    }

    public void setLocationTimeOutMs(long locationTimeOutMs) {
        this.locationTimeOutMs = locationTimeOutMs;
    }

    public LocationTrace getTrace() {
        return trace;
    }

    @Override
    public String toString() {
        return "LocationOption{interval=" + interval + ", mode=" + mode + ", maxCacheTime=" + maxCacheTime
                + ", timeout=" + locationTimeOutMs + ", trace=" + trace + "}";
    }
}
