package com.ralrino;

/** Told on the main thread whether a plugin apk bundled in the host's assets was copied out for install. */
public interface PluginCopyListener {
    void onCopyResult(String packageName, boolean success);
}
