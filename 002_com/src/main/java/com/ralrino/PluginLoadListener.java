package com.ralrino;

/** Told when a plugin starts and finishes loading, with its version. */
public interface PluginLoadListener {
    void onPluginStarted(String packageName, int pluginVersionCode);

    void onPluginFinished(String packageName, int pluginVersionCode);
}
