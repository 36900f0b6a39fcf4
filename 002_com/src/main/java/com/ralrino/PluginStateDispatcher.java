package com.ralrino;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the latest PluginState of each plugin and hands each new one to the listeners. */
public final class PluginStateDispatcher {
    private static final PluginStateDispatcher INSTANCE = new PluginStateDispatcher();

    public interface Listener {
        void onStateUpdate(PluginState state);
    }

    private final Map<String, PluginState> states = new ConcurrentHashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static PluginStateDispatcher getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public PluginState getState(String packageName) {
        return packageName == null ? null : states.get(packageName);
    }

    public void dispatch(PluginState state) {
        if (state.getPackageName() != null) {
            states.put(state.getPackageName(), state);
        }
        MiraLog.i("morpheus-state", state.toString());
        for (Listener listener : listeners) {
            listener.onStateUpdate(state);
        }
    }
}
