package com.ralrino;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.news.common.settings.api.SettingsData;

/**
 * What the settings readers remember about themselves: the version of the reader that last
 * loaded settings, and the token of the settings each one applied.
 */
public class SettingsMetaStore {
    private static volatile SettingsMetaStore sInstance;

    private final Context context;
    private final SharedPreferences prefs;

    private SettingsMetaStore(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("settings_meta", Context.MODE_PRIVATE);
    }

    public static SettingsMetaStore getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SettingsMetaStore.class) {
                if (sInstance == null) {
                    sInstance = new SettingsMetaStore(context);
                }
            }
        }
        return sInstance;
    }

    public int getSettingsVersion(String key) {
        return prefs.getInt("version_" + key, 0);
    }

    public void setSettingsVersion(String key, int version) {
        prefs.edit().putInt("version_" + key, version).apply();
    }

    public void setToken(String key, String token) {
        prefs.edit().putString("token_" + key, token).putBoolean("applied_" + key, true).apply();
    }

    /**
     * True when the locally cached settings of this user are not the ones the reader applied
     * last.
     */
    public boolean shouldUpdate(String key, String userId) {
        SettingsData local = LocalSettingsCache.getInstance(context).getLocalSettingsData(userId);
        if (local == null) {
            return false;
        }
        if (!prefs.getBoolean("applied_" + key, false)) {
            return true;
        }
        String applied = prefs.getString("token_" + key, null);
        return applied == null ? local.getToken() != null : !applied.equals(local.getToken());
    }

    public long getLastUpdateTime() {
        return prefs.getLong("last_update_time", 0);
    }

    public void setLastUpdateTime(long time) {
        prefs.edit().putLong("last_update_time", time).apply();
    }
}
