package com.ralrino;

/** Told by AppStateMonitor when the app is first shown (onLaunched), and each time it comes back or leaves. */
public interface AppStateListener {
    void onForeground();

    void onBackground();

    void onLaunched();
}
