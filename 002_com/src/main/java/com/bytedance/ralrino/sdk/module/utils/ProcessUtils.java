/*
 * Tells whether the caller runs in the app's main process by comparing the package name with the
 * current process name. That name is found by matching this pid against the list of running app
 * processes.
 */
package com.bytedance.ralrino.sdk.module.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Iterator;
import java.util.List;

public class ProcessUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean isInMainProcess(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "2c1df32c2caa4d1b49e829fe3756ee4a");
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        if (context == null) {
            // A null context gives false instead of throwing.
            return false;
        }
        // Any process whose name differs from the package name, such as one declared with a
        // suffix, gives false.
        return context.getPackageName().equals(getProcessName(context));
    }

    public static String getProcessName(Context context) {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "88da9ffb48560541268d05657f930cc5");
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Stays empty when the activity manager or the process list is missing, or when no entry
        // has this pid, which makes isInMainProcess return false.
        String currentProcName = "";
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List procInfos = ((ActivityManager) activityManager).getRunningAppProcesses();
            if (procInfos == null) return "";
            for (Iterator iterator = procInfos.iterator(); iterator.hasNext(); ) {
                ActivityManager.RunningAppProcessInfo appProcess = (ActivityManager.RunningAppProcessInfo) iterator.next();
                // Every entry is scanned, so if several share this pid, the last one wins.
                if (appProcess.pid == android.os.Process.myPid()) {
                    currentProcName = appProcess.processName;
                }
            }
        }
        return currentProcName;
    }
}
