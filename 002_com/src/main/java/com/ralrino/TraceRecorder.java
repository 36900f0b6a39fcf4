package com.ralrino;

import java.util.ArrayDeque;

/**
 * Times a traced call on the calling thread: begin(class, method, trace type) opens a section, end() closes
 * the last one opened and logs its duration under the trace type (ApmConstants.TRACE_*).
 */
public class TraceRecorder {
    private static final ThreadLocal<ArrayDeque<Object[]>> SECTIONS = new ThreadLocal<ArrayDeque<Object[]>>() {
        @Override
        protected ArrayDeque<Object[]> initialValue() {
            return new ArrayDeque<>();
        }
    };

    public static void begin(String className, String methodName, String traceType) {
        SECTIONS.get().push(new Object[]{className + "." + methodName, traceType, System.nanoTime()});
    }

    /** The duration in ms of the section closed, or -1 when none was open. */
    public static long end() {
        Object[] section = SECTIONS.get().poll();
        if (section == null) {
            return -1;
        }
        long durationMs = (System.nanoTime() - (Long) section[2]) / 1000000L;
        Logger.d((String) section[1], section[0] + " " + durationMs + "ms");
        return durationMs;
    }
}
