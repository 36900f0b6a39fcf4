package com.ralrino;

import android.content.Context;

import com.bytedance.news.common.settings.api.SettingsData;

/**
 * Loads the settings last fetched for a user id ("" for the app) from the local cache.
 */
public class SettingsLoader {
    private static volatile SettingsLoader sInstance;

    private final LocalSettingsCache cache;

    private SettingsLoader(Context context) {
        cache = LocalSettingsCache.getInstance(context);
    }

    public static SettingsLoader getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SettingsLoader.class) {
                if (sInstance == null) {
                    sInstance = new SettingsLoader(context);
                }
            }
        }
        return sInstance;
    }

    public SettingsData loadSettings(String userId) {
        return cache.getLocalSettingsData(userId);
    }
}
