package com.ralrino;

import java.util.List;

/**
 * A server's request for the logs of a time range: start and end in milliseconds and the log types
 * asked for (null or empty for all).
 */
public class FetchRequest {
    private final long startTime;
    private final long endTime;
    private final List<String> types;

    public FetchRequest(long startTime, long endTime, List<String> types) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.types = types;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public List<String> getTypes() {
        return types;
    }
}
