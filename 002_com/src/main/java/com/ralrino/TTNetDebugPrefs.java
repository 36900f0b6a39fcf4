package com.ralrino;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The network debug screen's switches, kept in the app's preferences.
 */
public final class TTNetDebugPrefs {
    private static final String PREFS = "ttnet_debug_setting";
    private static final String KEY_LOG = "log_enabled";
    private static final String KEY_X86 = "x86_support";

    private TTNetDebugPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setLogEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_LOG, enabled).apply();
    }

    public static boolean isLogEnabled(Context context) {
        return prefs(context).getBoolean(KEY_LOG, false);
    }

    public static void setX86SupportEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_X86, enabled).apply();
    }

    public static boolean isX86SupportEnabled(Context context) {
        return prefs(context).getBoolean(KEY_X86, false);
    }
}
