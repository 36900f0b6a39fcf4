package com.ralrino;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.bytedance.bdlocation.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听 app 前后台切换
 */
public final class ForegroundMonitor {
    private ForegroundMonitor() {

    }

    /**
     * Count of started but not yet stopped activities; 0 means the app is in the background.
     */
    private static int activityCount = 0;

    private static List<ForegroundListener> listeners = new ArrayList<>();

    public static void init(Application application) {
        // Call once; registering the callbacks twice would count every activity twice.
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    public static void addListener(ForegroundListener listener) {
        synchronized (ForegroundMonitor.class) {
            listeners.add(listener);
        }
    }

    public static void removeListener(ForegroundListener listener) {
        synchronized (ForegroundMonitor.class) {
            listeners.remove(listener);
        }
    }

    private static void notifyListeners(boolean background) {
        // Listeners run while the class lock is held, so adding or removing a listener from inside
        // a callback on another thread waits for them.
        synchronized (ForegroundMonitor.class) {
            if (Util.isEmpty(listeners)) {
                return;
            }

            for (ForegroundListener listener : new ArrayList<>(listeners)) {
                listener.onForegroundChanged(background);
            }
        }
    }

    private static Application.ActivityLifecycleCallbacks callbacks = new Application
        .ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

        @Override
        public void onActivityStarted(Activity activity) {
            // Checked before the increment, so only the 0 to 1 change reports foreground (false).
            if (activityCount == 0) {
                notifyListeners(false);
            }
            activityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {}

        @Override
        public void onActivityPaused(Activity activity) {}

        @Override
        public void onActivityStopped(Activity activity) {
            activityCount--;
            // Only the 1 to 0 change reports background (true).
            if (activityCount == 0) {
                notifyListeners(true);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {}
    };

    public interface ForegroundListener {
        /**
         * background is true when the app leaves the foreground.
         */
        void onForegroundChanged(boolean background);
    }
}
