package com.ralrino;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;

/**
 * What a plugin activity's declaration says about how it is shown.
 */
public class ActivityHelper {

    /** Whether the activity's theme makes its window translucent or floating (it needs a translucent stub). */
    public static boolean isTranslucent(ActivityInfo info) {
        Context host = HostContext.getAppContext();
        if (info == null || host == null || info.getThemeResource() == 0) {
            return false;
        }
        TypedArray values = null;
        try {
            Resources.Theme theme = host.getResources().newTheme();
            theme.applyStyle(info.getThemeResource(), true);
            values = theme.obtainStyledAttributes(
                    new int[]{android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
            return values.getBoolean(0, false) || values.getBoolean(1, false);
        } catch (Exception e) {
            // the theme is the plugin's and not in the host's resources
            return false;
        } finally {
            if (values != null) {
                values.recycle();
            }
        }
    }
}
