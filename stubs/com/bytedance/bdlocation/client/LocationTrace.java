/*
 * Stand-in for the location SDK's LocationTrace (com.bytedance.bdlocation, not served by a registry): the
 * record of one location task, handed to LocationTaskCallback.onTrace; it keeps when the task started.
 */
package com.bytedance.bdlocation.client;

public class LocationTrace {
    private final long startTimeMs;

    public LocationTrace() {
        this(System.currentTimeMillis());
    }

    public LocationTrace(long startTimeMs) {
        this.startTimeMs = startTimeMs;
    }

    public long getStartTimeMs() {
        return startTimeMs;
    }
}
