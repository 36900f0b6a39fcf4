/*
 * Persists the time of the last log clean in a SharedPreferences file kept per process. Both
 * accessors open the file lazily through initPrefs. initPrefs takes its context from ALog, which
 * the LogConfig.Builder constructor sets.
 */
package com.ralrino;

import android.content.SharedPreferences;
import android.support.annotation.RestrictTo;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.android.agilelogger.ALog;

/**
 * 用于保存日志模块内部的一些时间信息
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class LogCleanPrefs {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String LAST_CLEAN_TIMESTAMP_KEY = "_LAST_CLEAN_TIMESTAMP_";
    private static final String ALOG_SP_PREFIX = "_ALOG_SP_";

    private static SharedPreferences prefs;

    static void setLastCleanTimestamp(long timestamp) {
        if (PatchProxy.proxy(new Object[]{new Long(timestamp)}, null, changeQuickRedirect, true, "6645121fd98d254a95d60a66d77608c5").isSupported) {
            return;
        }
        initPrefs();
        // commit() writes synchronously, so the timestamp is stored by the time this returns.
        prefs.edit().putLong(LAST_CLEAN_TIMESTAMP_KEY, timestamp).commit();
    }

    static long getLastCleanTimestamp() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "28f43499007a7a95a6ee0586fa342663");
        if (result.isSupported) {
            return (Long) result.result;
        }
        initPrefs();
        // Returns 0 when no clean has ever been recorded.
        return prefs.getLong(LAST_CLEAN_TIMESTAMP_KEY, 0L);
    }

    private static void initPrefs() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "3bf8662b334828468a21cc73a5706a1b").isSupported) {
            return;
        }
        if (prefs == null) {
            // Putting the process name in the file name keeps each process's timestamp separate;
            // mode 0 is MODE_PRIVATE.
            prefs = ALog.getContext().getSharedPreferences(ALOG_SP_PREFIX + ProcessUtils.getProcessName(ALog.getContext()), 0);
        }
    }
}
