package com.bytedance.ralrino.channel;

import com.ralrino.PluginState;

/** Told of each change of a plugin's download/update state. */
public interface PluginStateListener {
    void onStateChanged(PluginState state);
}
