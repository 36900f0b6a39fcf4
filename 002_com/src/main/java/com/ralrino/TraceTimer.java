package com.ralrino;

/** Times the steps of one Mira operation and logs each step and the total. */
public class TraceTimer {
    private final String category;
    private final String name;
    private final long start;
    private long last;

    private TraceTimer(String category, String tag, String name) {
        this.category = category;
        this.name = tag + " " + name;
        this.start = System.currentTimeMillis();
        this.last = start;
    }

    public static TraceTimer start(String category, String tag, String name) {
        return new TraceTimer(category, tag, name);
    }

    public void mark(String step) {
        long now = System.currentTimeMillis();
        MiraLog.d(category, name + " " + step + " " + (now - last) + "ms");
        last = now;
    }

    public long getDuration() {
        return System.currentTimeMillis() - start;
    }

    public void finish(String result) {
        MiraLog.i(category, name + " " + result + " total " + getDuration() + "ms");
    }
}
