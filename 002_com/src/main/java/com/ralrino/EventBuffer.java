package com.ralrino;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

public class EventBuffer {
    public static final LinkedList<AppEvent> eventQueue = new LinkedList<>();
    public static final LinkedList<String> stringQueue = new LinkedList<>();

    public static void push(AppEvent event) {
        synchronized (eventQueue) {
            // Holds at most 301 events: once over 300, the oldest is dropped before the add.
            if (eventQueue.size() > 300)
                eventQueue.poll();
            eventQueue.add(event);
        }
    }

    public static void pushStrings(String[] strings) {
        synchronized (stringQueue) {
            // Only one entry is dropped per call, so a large array can push the queue well past
            // 300.
            if (stringQueue.size() > 300)
                stringQueue.poll();
            stringQueue.addAll(Arrays.asList(strings));
        }
    }

    /**
     * Moves all events under the lock, leaving the queue empty.
     */
    public static int drainEvents(ArrayList<AppEvent> events) {
        synchronized (eventQueue) {
            int size = eventQueue.size();
            events.addAll(eventQueue);
            eventQueue.clear();
            return size;
        }
    }
}
