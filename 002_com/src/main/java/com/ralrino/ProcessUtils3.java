/*
 * Resolves the current process name and classifies the process as main or plugin. getProcessName
 * asks ActivityManager for the running process with this pid, falls back to reading
 * /proc/<pid>/cmdline, and caches the result in a static field that isMainProcess and
 * isPluginProcess both read. Plugin detection also checks regex patterns added through
 * addPluginProcessPattern(s), held in a copy-on-write list so patterns can be added while others
 * are matched. setArgV0 renames the process through a reflective call on android.os.Process.
 */
package com.ralrino;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProcessUtils3 {
    /**
     * A null or empty value counts as not cached, so the lookup runs again on the next call.
     */
    static private String cachedProcessName = null;

    private static List<String> pluginProcessPatterns = new CopyOnWriteArrayList<>();

    /**
     * Set the real name of the current process
     *
     * @param name new process name
     */
    static public final void setArgV0(String name) {
        try {
            // Any failure is printed, not thrown to the caller.
            MethodInvoker.findMethod(Class.forName("android.os.Process"), "setArgV0", String.class).invoke(null, name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getCurProcessNameFromProc() {
        BufferedReader cmdlineReader = null;
        try {
            // ISO-8859-1 maps each byte to exactly one char, so the name is read byte for byte.
            cmdlineReader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + android.os.Process.myPid()
                            + "/cmdline"), "iso-8859-1"));
            int c;
            StringBuilder processName = new StringBuilder();
            // cmdline separates arguments with NUL bytes; stopping at the first 0, or at -1 for
            // end of stream, reads only the first argument, the process name.
            while ((c = cmdlineReader.read()) > 0) {
                processName.append((char) c);
            }

            if (MiraLog.isDebug())
                MiraLog.d("Process", "get processName = " + processName.toString());
            return processName.toString();
        } catch (Throwable e) {
        } finally {
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (Exception e) {
                }
            }
        }

        // Reached only when reading the file threw.
        return null;
    }

    static public final String getProcessName(Context context) {

        if (!TextUtils.isEmpty(cachedProcessName))
            return cachedProcessName;

        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Any exception here falls through to the /proc read below.
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                    .getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    cachedProcessName = appProcess.processName;
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // May cache null, which the emptiness check treats as uncached.
        cachedProcessName = getCurProcessNameFromProc();
        return cachedProcessName;
    }

    /**
     * 是否是UI进程
     */
    static public boolean isMainProcess(Context context) {
        String proc = getProcessName(context);
        // Secondary processes carry a ":" suffix: with package "com.a", "com.a:push" is not main
        // and only exactly "com.a" is.
        if (proc != null && proc.contains(":")) {
            return false;
        }

        return (proc != null && proc.equals(context
                .getPackageName()));

    }

    static public boolean isPluginProcess(Context context) {
        String procName = getProcessName(context);
        if (procName == null) {
            return false;
        }

        // Any name containing ":plugin" counts, before the registered patterns are consulted.
        if(procName.contains(":plugin")) {
            return true;
        }
        for (String pat : pluginProcessPatterns) {
            // String.matches needs the whole name to match, so pattern ".*:p\\d+" matches
            // "com.a:p1" but ":p\\d+" does not.
            if (procName.matches(pat)) {
                return true;
            }
        }

        return false;
    }

    public static void addPluginProcessPattern(String pat) {
        pluginProcessPatterns.add(pat);
    }

    public static void addPluginProcessPatterns(List<String> pat) {
        // A null or empty list is ignored.
        if (null != pat && pat.size() > 0) {
            pluginProcessPatterns.addAll(pat);
        }
    }
}
