package com.ralrino;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The events of reports, kept in memory and, for those that must outlive the process, in the
 * crash core's event store until they are sent.
 */
public final class LogQueue {
    static final int MAX_EVENTS = 200;
    private static final List<CrashEvent> events = new ArrayList<>();
    private static volatile EventFileStore store;

    private LogQueue() {
    }

    static EventFileStore getStore() {
        if (store == null) {
            synchronized (LogQueue.class) {
                Context context = NpthCore.getApplicationContext();
                if (store == null && context != null) {
                    store = new EventFileStore(FileDirs.getEventStoreDir(context));
                }
            }
        }
        return store;
    }

    public static void add(CrashEvent event) {
        if (event == null) {
            return;
        }
        synchronized (events) {
            if (events.size() >= MAX_EVENTS) {
                events.remove(0);
            }
            events.add(event.copy());
        }
    }

    public static void addAndStore(CrashEvent event) {
        add(event);
        EventFileStore eventStore = getStore();
        if (event != null && eventStore != null) {
            eventStore.saveEvent(event.copy());
        }
    }

    public static List<CrashEvent> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
