package com.ralrino;

/**
 * Scene callback of the performance monitor (Monitor.setSceneListener); MonitorContext keeps it.
 */
public interface SceneListener {
    void onSceneChanged(String scene);
}
