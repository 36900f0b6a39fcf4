/*
 * Static logging facade with two paths. The two-argument i, w and e go through the utility Logger
 * after a PatchProxy check, while v and d write to android.util.Log only when the debug flag set
 * by setDebug is true. The one-argument overloads use the fixed tag "MonitorLog". The Throwable
 * overloads of e write straight to android.util.Log.e whatever the debug flag is.
 */
package com.ralrino;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Logger for monitor
 */
public class MonitorLog {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The tag strings are public and non-final, so any code can reassign them, and later log calls
     * will then use the new value.
     */
    public static String TAG_SETTING = "[monitor][setting]";
    public static String TAG_BATTERY = "[monitor][battery]";
    public static String TAG_PERF = "[monitor][perf]";
    public static String TAG_EVENT = "[monitor][event]";
    public static String TAG_UI_ACTION = "[monitor][ui_action]";
    public static String TAG_SMART_TRAFFIC = "[monitor][smart_traffic]";
    public static String TAG_NET = "[monitor][net]";
    public static String TAG_FLOW = "[monitor][flow]";

    public static void i(String tag, String msg) {
        if(PatchProxy.proxy(new Object[]{tag,msg},null,changeQuickRedirect,true,"42066947b6a9dc93126dcef444bb0c7b").isSupported)
            return;
        Logger.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if(PatchProxy.proxy(new Object[]{tag,msg},null,changeQuickRedirect,true,"849f34cc97308ce82d32aa2c7954d37f").isSupported)
            return;
        Logger.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if(PatchProxy.proxy(new Object[]{tag,msg},null,changeQuickRedirect,true,"ed90a349310b5b9ba40c991de70ad358").isSupported)
            return;
        Logger.e(tag, msg);
    }

    /**
     * Only v and d read this flag. i, w, e and logInfo log whether it is set or not.
     */
    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * Same as i(tag, msg); FpsMonitor logs its samples through it in debug mode.
     */
    public static void logInfo(String tag, String msg) {
        i(tag, msg);
    }

    public static void v(String msg) {
        v("MonitorLog", msg);
    }

    public static void v(String tag, String msg) {
        if (debug) {
            android.util.Log.v(tag, msg);
        }
    }

    public static void d(String msg) {
        d("MonitorLog", msg);
    }

    public static void d(String tag, String msg) {
        if (debug) {
            android.util.Log.d(tag, msg);
        }
    }

    /**
     * The one-argument overloads route through the tagged versions, so they keep the same
     * PatchProxy check and debug gating as those.
     */
    public static void i(String msg) {
        i("MonitorLog", msg);
    }

    public static void w(String msg) {
        w("MonitorLog", msg);
    }

    public static void e(String msg) {
        e("MonitorLog", msg);
    }

    public static void e(String tag, Throwable t) {
        // A null Throwable logs an empty message. A Throwable whose getMessage is null logs the
        // text "null", because String.valueOf turns a null String into that word.
        e(tag, t == null ? "" : String.valueOf(t.getMessage()), t);
    }

    public static void e(String tag, String msg, Throwable t) {
        android.util.Log.e(tag, msg, t);
    }
}
