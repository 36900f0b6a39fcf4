package com.ralrino;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

/**
 * Screen facts the web pages are told: the status bar height and whether the screen has a cutout.
 */
public final class ScreenUtil {
    private ScreenUtil() {
    }

    /** The status bar height in pixels, 0 when the system does not say. */
    public static float getStatusBarHeight(Context context) {
        if (context == null) {
            return 0f;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0f;
    }

    /** True when the context is an attached Activity whose window reports a display cutout. */
    public static boolean isConcaveScreen(Context context) {
        if (!(context instanceof Activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        View decor = ((Activity) context).getWindow().getDecorView();
        WindowInsets insets = decor.getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
