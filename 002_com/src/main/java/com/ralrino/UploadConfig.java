package com.ralrino;

import java.util.List;

/**
 * A server's request to upload the stored monitor logs of a time range (ms, both ends inclusive),
 * for the given monitor names, or for all of them when the list is empty.
 */
public class UploadConfig {
    public final long startTime;
    public final long endTime;
    private final List<String> monitorNames;

    public UploadConfig(long startTime, long endTime, List<String> monitorNames) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.monitorNames = monitorNames;
    }

    public List<String> getMonitorNames() {
        return monitorNames;
    }
}
