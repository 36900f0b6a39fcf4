package com.ralrino;

/** Times a Mira phase from begin to end and logs it. */
public class TimeRecorder {
    private final TraceTimer timer;

    private TimeRecorder(TraceTimer timer) {
        this.timer = timer;
    }

    public static TimeRecorder begin(String category, String tag) {
        return new TimeRecorder(TraceTimer.start(category, tag, ""));
    }

    public void end(String phase) {
        timer.finish(phase);
    }
}
