package com.ralrino;

/** Told on the main thread when a plugin's install ends and when the plugin has been loaded. */
public interface PluginEventListener {
    void onInstallResult(String packageName, boolean installSuccess, int versionCode);

    void onPluginLoaded(String packageName);
}
