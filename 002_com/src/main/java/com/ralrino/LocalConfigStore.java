package com.ralrino;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last config answers on the device, one slot per kind (2 is the host mapping), so
 * the next start can use them before the server answers.
 */
public final class LocalConfigStore {
    private static final String PREFS = "ttnet_local_config";

    private LocalConfigStore() {
    }

    public static String read(Context context, int kind) {
        if (context == null) {
            return null;
        }
        return prefs(context).getString("config_" + kind, null);
    }

    public static void write(Context context, int kind, String value) {
        if (context == null) {
            return;
        }
        prefs(context).edit().putString("config_" + kind, value).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
