package com.ralrino;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The report listeners registered.
 */
public class ListenerHub {
    private static final List<ReportListener> LISTENERS = new CopyOnWriteArrayList<>();

    public static void register(ReportListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }
}
