/*
 * Works out the current process's name and whether it is the app's main process. getProcessName
 * tries a static cache, then the ActivityManager entry whose pid matches this process, then
 * /proc/<pid>/cmdline. It stores the raw name in cachedProcessName and returns it with every ':'
 * turned into '-'. getCurProcessName reuses that lookup but hands back the raw cached value, and
 * isMainProcess compares the normalized name with the package name.
 */
package com.ralrino;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

public class ProcessUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holds the raw name; a null or empty value makes the next call repeat the whole lookup.
     */
    private static String cachedProcessName = null;

    public static boolean isMainProcess(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "ace871b4c91f876eb1c7c8edfe24ee5f");
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        String processName = getProcessName(context);
        // Only an exact match with the package name counts; because the name arrives normalized, a
        // sub-process "com.game:push" is seen as "com.game-push" and gives false, and a null name
        // gives false too.
        if (processName == null || !processName.contains(":")) {
            return processName != null && processName.equals(context.getPackageName());
        }
        return false;
    }

    public static String getProcessName(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "5c2c42dd075f84d9ae7c9b60356d3386");
        if (result.isSupported) {
            return (String) result.result;
        }
        String processName = cachedProcessName;
        if (!StringUtils.isEmpty(processName)) {
            return normalizeProcessName(processName);
        }
        try {
            int myPid = android.os.Process.myPid();
            // Any exception here, including a null process list failing on iterator(), is printed
            // and the /proc fallback runs instead.
            Iterator it = ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses().iterator();
            while (true) {
                if (it.hasNext()) {
                    ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) it.next();
                    if (info.pid == myPid) {
                        cachedProcessName = info.processName;
                        return normalizeProcessName(cachedProcessName);
                    }
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fall back to /proc when the running process list has no entry for this pid.
        cachedProcessName = getCurProcessNameFromProc();
        // If /proc also fails, the cache stays null, null is returned, and later calls retry from
        // the start.
        return normalizeProcessName(cachedProcessName);
    }

    /** The process name as the system gives it ("com.game:push"), not normalized. */
    public static String getCurProcessName(Context context) {
        // Called only to fill cachedProcessName; its normalized return value is dropped.
        getProcessName(context);
        return cachedProcessName;
    }

    private static String normalizeProcessName(String processName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{processName}, null, changeQuickRedirect, true, "5a2f3a51be23712a05c1fcff918f35c1");
        if (result.isSupported) {
            return (String) result.result;
        }
        // Null, empty and colon-free names pass through unchanged; e.g. "com.game:push:1" becomes
        // "com.game-push-1".
        if (TextUtils.isEmpty(processName) || !processName.contains(":")) {
            return processName;
        }
        return processName.replace(":", "-");
    }

    private static String getCurProcessNameFromProc() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "1d9938ae378b6a6b58f51e9cebe344b3");
        if (result.isSupported) {
            return (String) result.result;
        }
        BufferedReader cmdlineReader = null;
        try {
            // ISO-8859-1 maps each byte to exactly one char, so the bytes come back unchanged.
            cmdlineReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid() + "/" + "cmdline"), "iso-8859-1"));
            StringBuilder processName = new StringBuilder();
            int c;
            // cmdline is NUL-separated, so stopping at the first 0, or at -1 for end of file,
            // keeps only the process name; an empty file yields "".
            while ((c = cmdlineReader.read()) > 0) {
                processName.append((char) c);
            }
            return processName.toString();
        } catch (Throwable th) {
            return null;
        } finally {
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (Exception e2) {
                }
            }
        }
    }
}
