package com.ralrino;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Window helpers of the browser page: the status bar height (read once by initialize) and the
 * immersive full screen mode used in landscape.
 */
public final class WindowUtils {
    private static float statusBarHeight = -1f;

    private WindowUtils() {
    }

    public static void initialize(Context context) {
        if (context != null) {
            statusBarHeight = ScreenUtil.getStatusBarHeight(context);
        }
    }

    public static float getStatusBarHeight(Context context) {
        if (statusBarHeight < 0f) {
            initialize(context);
        }
        return Math.max(statusBarHeight, 0f);
    }

    /** Hides the status and navigation bars until the user swipes them back. */
    public static void applyImmersiveMode(Window window) {
        if (window == null) {
            return;
        }
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
