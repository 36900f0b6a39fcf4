/*
 * Finds the name of the current process and caches it in a static field, so the lookups run only
 * until a non-empty name is found. The first lookup matches this process's pid against
 * ActivityManager's running-process list. If no entry matches, or the query throws, it falls back
 * to reading /proc/<pid>/cmdline. isInMainProcess and isInThanosHunterProcess compare that name
 * with the package name, or with the package name plus ":hunter".
 */
package com.bytedance.ralrino.rocketapi.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import timber.log.Timber;

public class ProcessUtils {

    private static final String TAG = "ProcessUtils";

    /**
     * Shared cache for getProcessName. Null or empty counts as not cached, so a failed lookup is
     * tried again on the next call.
     */
    private static String sCurProcessName = null;

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean isInMainProcess(Context context) {
        if (context == null) {
            return false;
        }

        // If no name could be found, getProcessName returns null, and the package-name
        // equals(null) check yields false.
        return context.getPackageName().equals(ProcessUtils.getProcessName(context));
    }

    public static String getProcessName(Context context) {
        if (!TextUtils.isEmpty(sCurProcessName)) {
            return sCurProcessName;
        }

        try {
            int myPid = Process.myPid();
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
                if (processInfo.pid == myPid) {
                    Timber.tag(TAG).d("processName" + processInfo.processName);
                    sCurProcessName = processInfo.processName;
                    return sCurProcessName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when no running-process entry had this pid or the query threw. The cmdline
        // reader may return null, which is then cached as null.
        sCurProcessName = ProcessUtils.getCurProcessNameFromProc();
        return sCurProcessName;
    }

    /**
     * 获取当前进程的名称.
     */
    private static String getCurProcessNameFromProc() {
        try (BufferedReader cmdlineReader = new BufferedReader(
                new InputStreamReader(new FileInputStream("/proc/" + Process.myPid() + "/cmdline"), "iso-8859-1"))) {

            int ch = -1;
            StringBuilder processName = new StringBuilder();
            // The "> 0" test stops at the first NUL byte, which separates arguments in cmdline, or
            // at end of stream (-1). Only the process name is kept, not its arguments.
            while ((ch = cmdlineReader.read()) > 0) {
                processName.append((char) ch);
            }

            return processName.toString();
        } catch (Throwable e) {
        }
        return null;
    }

    public static void killCurrentProcess() {
        Process.killProcess(Process.myPid());
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean isInThanosHunterProcess(Context context) {
        if (context == null) {
            return false;
        }

        return ProcessUtils.getProcessName(context).equals(context.getPackageName() + ":hunter");
    }
}
