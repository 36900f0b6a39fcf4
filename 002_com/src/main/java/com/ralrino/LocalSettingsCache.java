package com.ralrino;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.news.common.settings.api.SettingsData;

import org.json.JSONException;

/**
 * The last settings fetched, per user id ("" for the app), kept on disk so a settings reader
 * made after a restart can load them.
 */
public class LocalSettingsCache {
    private static volatile LocalSettingsCache sInstance;

    private final SharedPreferences prefs;

    private LocalSettingsCache(Context context) {
        prefs = context.getSharedPreferences("settings_local_cache", Context.MODE_PRIVATE);
    }

    public static LocalSettingsCache getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LocalSettingsCache.class) {
                if (sInstance == null) {
                    sInstance = new LocalSettingsCache(context);
                }
            }
        }
        return sInstance;
    }

    public SettingsData getLocalSettingsData(String userId) {
        String text = prefs.getString("data_" + userId, null);
        if (text == null) {
            return null;
        }
        try {
            return SettingsData.fromJson(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public void saveLocalSettingsData(SettingsData data, String userId) {
        try {
            prefs.edit().putString("data_" + userId, data.toJson()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
