// Stand-in for the push SDK's ActivityLifecycleObserver (com.bytedance.common.push, not served): keeps
// count of started activities, so the push code can tell whether the app is in the foreground.
package com.bytedance.common.push;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ActivityLifecycleObserver implements Application.ActivityLifecycleCallbacks {
    private static final ActivityLifecycleObserver INSTANCE = new ActivityLifecycleObserver();
    private int started;

    private ActivityLifecycleObserver() {
    }

    public static ActivityLifecycleObserver getIns() {
        return INSTANCE;
    }

    public synchronized boolean isForeground() {
        return started > 0;
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        started = Math.max(0, started - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
