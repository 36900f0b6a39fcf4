// Stand-in for the push SDK's ToolUtils (com.ss.android.message.util, not served).
package com.ss.android.message.util;

import android.app.Application;

public final class ToolUtils {
    private ToolUtils() {
    }

    /** Whether this process is the app's main one (its name is the package name). */
    public static boolean isMainProcess(Application app) {
        return app.getPackageName().equals(Application.getProcessName());
    }
}
