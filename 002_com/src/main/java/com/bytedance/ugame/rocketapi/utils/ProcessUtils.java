/*
 * Finds the name of the current Android process and compares it with the package name, either
 * as-is for the main process or with a ':hunter' suffix; it can also kill the current process. The
 * name is first looked up in ActivityManager's running-process list by matching pid, then read
 * from /proc/<pid>/cmdline if that fails. The result is cached in a static field shared by all
 * callers. Each method first hands its arguments to PatchProxy and returns the patched result when
 * a patch supports the call.
 */
package com.bytedance.ugame.rocketapi.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ugame.framework.module.network.log.timber.Timber;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class ProcessUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = "ProcessUtils";
    /**
     * Cache for getProcessName. A null from the /proc read is stored as is, and TextUtils.isEmpty
     * treats it as a miss, so a failed lookup is retried on the next call.
     */
    private static String sCurProcessName = null;

    public static boolean isInMainProcess(Context context) {
        /*patch_special:start*/
        PatchProxyResult result_1 = PatchProxy.proxy(new Object[] {context}, null, changeQuickRedirect, true, "78ac8683202911a78ecda7bf73270c5c");
        if (result_1.isSupported) {
            return (Boolean) result_1.result;
        }
        /*patch_special:end*/
        // 主进程的包名不带任何后缀
        if (context == null) {
            return false;
        }
        // Needs an exact match: for package com.example, process 'com.example' gives true and
        // 'com.example:push' gives false. If both lookups fail, the name is null and equals
        // returns false.
        return context.getPackageName().equals(getProcessName(context));
    }

    public static String getProcessName(Context context) {
        /*patch_special:start*/
        PatchProxyResult result_1 = PatchProxy.proxy(new Object[] {context}, null, changeQuickRedirect, true, "4ab96baf71f266bfa4e51e05fdaa3704");
        if (result_1.isSupported) {
            return (String) result_1.result;
        }
        /*patch_special:end*/
        if (!TextUtils.isEmpty(sCurProcessName)) {
            return sCurProcessName;
        }
        // 先走系统Api方式取进程名
        try {
            int pid = android.os.Process.myPid();
            // A null context, a failing system call or a null process list all throw inside this
            // try. The exception is caught, and the code falls through to the /proc read.
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                // Only the entry whose pid equals this process's pid is used, and its name is
                // cached before returning.
                if (appProcess.pid == pid) {
                    Timber.tag(TAG).d("processName" + appProcess.processName);
                    sCurProcessName = appProcess.processName;
                    return sCurProcessName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 如果系统Api取不到，再通过/proc/pid/cmdline方式取进程名
        sCurProcessName = getCurProcessNameFromProc();
        return sCurProcessName;
    }

    /**
     * 通过/proc/pid/cmdline方式取进程名
     */
    private static String getCurProcessNameFromProc() {
        /*patch_special:start*/
        PatchProxyResult result_1 = PatchProxy.proxy(new Object[] {}, null, changeQuickRedirect, true, "8b695c06c1afa1ec857b3fffbdc06922");
        if (result_1.isSupported) {
            return (String) result_1.result;
        }
        /*patch_special:end*/
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" +
                android.os.Process.myPid() + "/cmdline"), "iso-8859-1"))) {
            int c;
            StringBuilder processName = new StringBuilder();
            // read() returns -1 at end of stream and 0 at the NUL terminator, and both end the
            // loop. Only the text before the first NUL is kept, so any arguments that follow are
            // dropped.
            while ((c = reader.read()) > 0) {
                processName.append((char) c);
            }
            return processName.toString();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 杀死当前进程
     */
    public static void killCurrentProcess() {
        /*patch_special:start*/
        PatchProxyResult result_1 = PatchProxy.proxy(new Object[] {}, null, changeQuickRedirect, true, "6b7447d154bb297c017a9a054ae9e8cf");
        if (result_1.isSupported) {
            return;
        }
        /*patch_special:end*/
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * True only when the process name is exactly the package name followed by ':hunter'.
     */
    public static boolean isInThanosHunterProcess(Context context) {
        /*patch_special:start*/
        PatchProxyResult result_1 = PatchProxy.proxy(new Object[] {context}, null, changeQuickRedirect, true, "f8ecdba38ed0e9da8220f4b9ab936f28");
        if (result_1.isSupported) {
            return (Boolean) result_1.result;
        }
        /*patch_special:end*/
        if (context == null) {
            return false;
        }
        return getProcessName(context).equals(context.getPackageName() + ":hunter");
    }
}
