package com.ralrino;

import android.app.Application;

/** What the plugin updater asks of the host: the app, its build and update version, and the plugin config query. */
public interface PluginHostConfig {
    Application getApplication();

    String getReleaseBuild();

    int getUpdateVersionCode();

    /** Posts the local plugin list to the plugin config server; null when it cannot be asked. */
    String queryPluginConfig(int maxSize, String pluginConfigServerUrl, byte[] localPluginInfoBytes, String contentType);
}
