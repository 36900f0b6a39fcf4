package com.ralrino;

/** Times the steps of loading a plugin and logs them. */
public class PerfTrace {
    private final TraceTimer timer;

    private PerfTrace(TraceTimer timer) {
        this.timer = timer;
    }

    public static PerfTrace start(String category, String tag, String name) {
        return new PerfTrace(TraceTimer.start(category, tag, name));
    }

    public void addStep(String step) {
        timer.mark(step);
    }

    public void finishStep(String step) {
        timer.mark(step);
        timer.finish("done");
    }

    public long getDuration() {
        return timer.getDuration();
    }
}
