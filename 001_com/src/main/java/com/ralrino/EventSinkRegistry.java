package com.ralrino;

/**
 * Holds the sink SDK events go to once the core has started AppLog.
 */
public final class EventSinkRegistry {
    private static volatile ApplogEventSink sink;

    private EventSinkRegistry() {
    }

    public static void register(ApplogEventSink eventSink) {
        sink = eventSink;
    }

    public static ApplogEventSink get() {
        return sink;
    }
}
