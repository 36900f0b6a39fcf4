/*
 * Tells native code whether the app process is in the foreground. It observes the process-wide
 * lifecycle and passes 1 on start and 0 on stop to NativeBridge.setForeground. Nothing is observed
 * until registerObserver has been called.
 */
package com.bytedance.gameprotect;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;

import com.ralrino.AppInitializer;

public class AppLifecycleListener implements LifecycleObserver {
    public static void registerObserver() {
        AppInitializer.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Each call adds a new observer, so calling registerObserver twice makes every
                // foreground change reach native code twice.
                ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleListener());
            }
        });
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        NativeBridge.setForeground(1);
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onMoveToBackground() {
        NativeBridge.setForeground(0);
    }
}
