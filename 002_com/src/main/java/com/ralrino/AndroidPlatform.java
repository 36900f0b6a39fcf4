package com.ralrino;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Which platform behaviours the Mira hooks have to follow on the running Android version.
 */
public class AndroidPlatform {

    private static final String ROM_PREFS = "mira_platform";
    private static final String KEY_FINGERPRINT = "rom_fingerprint";
    private static Boolean romUpdated;

    private static int sdk() {
        return Build.VERSION.SDK_INT;
    }

    /** Android 9 (P) or later: hidden-API limits apply. */
    public static boolean isAndroidP() {
        return sdk() >= Build.VERSION_CODES.P;
    }

    /** Intent.getSelector exists (API 15). */
    public static boolean supportsIntentSelector() {
        return sdk() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
    }

    /** From P on, components are made through AppComponentFactory; Mira instantiates plugin classes itself. */
    public static boolean useDirectInstantiation() {
        return sdk() >= Build.VERSION_CODES.P;
    }

    /** ActivityClientRecord carries a configuration callback to proxy from O on. */
    public static boolean shouldProxyConfigCallback() {
        return sdk() >= Build.VERSION_CODES.O;
    }

    /** Plugin resources can follow configuration changes (Lollipop on). */
    public static boolean isResourceUpdateSupported() {
        return sdk() >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Background services must go foreground from O on. */
    public static boolean needsForegroundService() {
        return sdk() >= Build.VERSION_CODES.O;
    }

    /** App ops check the context's op package name from JELLY_BEAN_MR2 on, so plugin contexts need the host's. */
    public static boolean needFixPackageName() {
        return sdk() >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /** The asset set of a Resources can be hashed to see whether it changed (Lollipop on). */
    public static boolean supportsAssetHash() {
        return sdk() >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** ActivityManager.IActivityManagerSingleton replaces ActivityManagerNative.gDefault from O on. */
    public static boolean hasActivityManagerSingleton() {
        return sdk() >= Build.VERSION_CODES.O;
    }

    /** ActivityTaskManager (and its IActivityTaskManagerSingleton) exists from Q on. */
    public static boolean hasActivityTaskManager() {
        return sdk() >= Build.VERSION_CODES.Q;
    }

    /**
     * True when the system build (Build.FINGERPRINT) differs from the one recorded the last time this process
     * asked; the first check ever records it and answers false. The answer is fixed for the process.
     */
    public static synchronized boolean isRomUpdated() {
        if (romUpdated == null) {
            Context context = HostContext.getAppContext();
            if (context == null) {
                return false;
            }
            SharedPreferences prefs = context.getSharedPreferences(ROM_PREFS, Context.MODE_PRIVATE);
            String last = prefs.getString(KEY_FINGERPRINT, null);
            romUpdated = last != null && !last.equals(Build.FINGERPRINT);
            prefs.edit().putString(KEY_FINGERPRINT, Build.FINGERPRINT).apply();
        }
        return romUpdated;
    }
}
