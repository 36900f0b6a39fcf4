package com.ralrino;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of one MonitorLogManager; LogTaskManager tells them once the stored logs were
 * flushed to the server.
 */
public class TrafficListenerRegistry {
    private final CopyOnWriteArrayList<MonitorLogManager.LogListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(MonitorLogManager.LogListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MonitorLogManager.LogListener listener) {
        listeners.remove(listener);
    }

    public void notifyFlushed() {
        for (MonitorLogManager.LogListener listener : listeners) {
            listener.onFlushed();
        }
    }
}
