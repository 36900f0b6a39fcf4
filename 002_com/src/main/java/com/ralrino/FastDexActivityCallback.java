/*
 * Tracks whether the app is in the foreground by counting activities between onActivityStarted and
 * onActivityStopped, and notifies every StopListener when that count drops to zero. The singleton
 * has to be registered through Application.registerActivityLifecycleCallbacks for the count to
 * move.
 */
package com.ralrino;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class FastDexActivityCallback implements Application.ActivityLifecycleCallbacks {
    private static FastDexActivityCallback instance = null;

    public static FastDexActivityCallback getInstance() {
        if (instance == null) {
            synchronized (FastDexActivityCallback.class) {
                if (instance == null) {
                    instance = new FastDexActivityCallback();
                }
            }
        }
        return instance;
    }

    private FastDexActivityCallback() {
    }

    public boolean isBackground() {
        return activityStartCount == 0;
    }

    /**
     * Static and unsynchronized, so it is shared by every caller and is meant to be touched from
     * the thread delivering lifecycle callbacks.
     */
    private static List<StopListener> stopListeners = new ArrayList<>();
    /**
     * 设置app退后台回调函数
     */
    public void addListener(@NonNull StopListener listener) {
        stopListeners.add(listener);
    }
    public void removeListener(@NonNull StopListener listener) {
        stopListeners.remove(listener);
    }




    /**
     * Starts at zero, so isBackground is true before any activity has started.
     */
    private int activityStartCount = 0;
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityStartCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Moving from activity A to B starts B before A stops, so the count goes 1, 2, 1 and no
        // background event fires during in-app navigation.
        activityStartCount--;
        if (isBackground()) {
            if (stopListeners != null && stopListeners.size() > 0) {
                // listeners may remove themselves while being notified
                for (StopListener listener : new ArrayList<>(stopListeners)) {
                    if (listener != null) {
                        listener.onAppBackground();
                    }
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
    public interface StopListener {
        void onAppBackground();
    }

}
