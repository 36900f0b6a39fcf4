package com.ralrino;

/**
 * One event of a resource metric, kept in EventRecorder's buffer: a begin (acquire, sample) or an
 * end (release, stop) of the metric named by type, with its value (a time or a counter reading).
 */
public class ResourceEvent {

    public final String type;
    private final boolean end;
    private final long time;
    private final String name;
    private final long value;

    public ResourceEvent(boolean end, long time, String type, long value) {
        this(end, time, type, null, value);
    }

    public ResourceEvent(boolean end, long time, String type, String name, long value) {
        this.end = end;
        this.time = time;
        this.type = type;
        this.name = name;
        this.value = value;
    }

    public boolean isBegin() {
        return !end;
    }

    public boolean isEnd() {
        return end;
    }

    public long getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public long getValue() {
        return value;
    }

    @Override
    public String toString() {
        return type + (end ? " end " : " begin ") + (name == null ? "" : name + " ") + value + " @" + time;
    }
}
