package com.ralrino;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A settings reader's own record, kept with SettingsMetaStore: the reader version that last loaded
 * settings, the token it applied, and a one-time mark.
 */
public class SettingsPreferences {
    private static volatile SettingsPreferences sInstance;

    private final SettingsMetaStore meta;
    private final SharedPreferences marks;

    private SettingsPreferences(Context context) {
        meta = SettingsMetaStore.getInstance(context);
        marks = context.getSharedPreferences("settings_marks", Context.MODE_PRIVATE);
    }

    public static SettingsPreferences getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SettingsPreferences.class) {
                if (sInstance == null) {
                    sInstance = new SettingsPreferences(context);
                }
            }
        }
        return sInstance;
    }

    public int getInt(String key) {
        return meta.getSettingsVersion(key);
    }

    public void putInt(String key, int value) {
        meta.setSettingsVersion(key, value);
    }

    /** True when the cached settings of the user are not the ones this reader applied. */
    public boolean isDefaultValue(String key, String userId) {
        return meta.shouldUpdate(key, userId);
    }

    public boolean isMarked(String key) {
        return marks.getBoolean(key, false);
    }

    public void setMarked(String key) {
        marks.edit().putBoolean(key, true).apply();
    }

    public void putToken(String key, String token) {
        meta.setToken(key, token);
    }
}
