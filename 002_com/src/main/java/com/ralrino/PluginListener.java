package com.ralrino;

/** Told on the main thread when a plugin has been loaded (become active). */
public interface PluginListener {
    void onPluginActive(String packageName, int commonPluginVersion, int versionCode);
}
