package com.ralrino;

/** Told on the main thread when a plugin apk install ends. */
public interface PluginInstallListener {
    void onInstallResult(String packageName, boolean success, int versionCode);
}
