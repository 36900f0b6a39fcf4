/*
 * Wraps a ViewRootImpl.ActivityConfigCallback. On a configuration change it first pushes the
 * override configuration into ConfigManager's Resources, using that Resources' current display
 * metrics, and then forwards the event to the wrapped callback. Camera-control requests are passed
 * straight through.
 */
package com.bytedance.mira.compat.o;

import android.content.res.Configuration;
import android.view.ViewRootImpl;

import com.ralrino.ConfigManager;

public class ActivityConfigCallbackProxy implements ViewRootImpl.ActivityConfigCallback {

    private ViewRootImpl.ActivityConfigCallback mOriginCallback;

    public ActivityConfigCallbackProxy(ViewRootImpl.ActivityConfigCallback origin) {
        // The wrapped callback is used without null checks, so it must not be null.
        mOriginCallback = origin;
    }

    @Override
    public void onConfigurationChanged(Configuration overrideConfig, int newDisplayId) {
        // ConfigManager is updated before the wrapped callback runs.
        ConfigManager.getInstance().updateConfiguration(overrideConfig,
                ConfigManager.getInstance().getResources().getDisplayMetrics());
        mOriginCallback.onConfigurationChanged(overrideConfig, newDisplayId);
    }

    @Override
    public void requestCompatCameraControl(boolean showControl, boolean transformationApplied,
            android.app.ICompatCameraControlCallback callback) {
        mOriginCallback.requestCompatCameraControl(showControl, transformationApplied, callback);
    }
}
