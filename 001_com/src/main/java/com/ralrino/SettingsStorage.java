package com.ralrino;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The values of one settings group, kept in SharedPreferences so they last across restarts.
 * Writes are collected and made visible by apply.
 */
public class SettingsStorage {
    private final SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public SettingsStorage(Context context, String name) {
        this.prefs = context.getSharedPreferences("settings_storage_" + name, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public synchronized void putString(String key, String value) {
        if (editor == null) {
            editor = prefs.edit();
        }
        editor.putString(key, value);
    }

    public synchronized void apply() {
        if (editor != null) {
            editor.apply();
            editor = null;
        }
    }
}
