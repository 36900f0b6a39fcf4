package com.ralrino;

import com.bytedance.ralrino.channel.PluginStateListener;

/**
 * The plugin updater's link to the host: the host config it queries the plugin config server through,
 * and the listener told of each plugin state change.
 */
public class PluginUpdater {
    private static volatile PluginHostConfig hostConfig;
    private static volatile PluginStateListener stateListener;

    public static void setHostConfig(PluginHostConfig config) {
        hostConfig = config;
    }

    public static PluginHostConfig getHostConfig() {
        return hostConfig;
    }

    public static void setStateListener(PluginStateListener listener) {
        stateListener = listener;
    }

    /** Tells the listener of a plugin's new state. */
    public static void dispatch(PluginState state) {
        PluginStateListener listener = stateListener;
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }
}
