package com.ralrino;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * Values set on the crash core after init.
 */
public final class ParamManager {
    private static volatile String userId;

    private ParamManager() {
    }

    public static void setUserId(String value) {
        userId = value;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getCurProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }
}
