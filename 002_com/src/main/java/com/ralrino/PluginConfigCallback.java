package com.ralrino;

/** Told by PluginUpdateManager.requestPluginConfig when the config or a download fails. */
public interface PluginConfigCallback {
    void onFailed(int errorCode);
}
