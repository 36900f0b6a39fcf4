package com.ralrino;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the hot-patch state in the preferences FrankieProvider reads (HotfixConfig.getPreferenceName): the app
 * version the patches are for and the applied patch list. Writes are applied at once and committed by flush.
 */
public class StorageWorker {
    private static volatile StorageWorker instance;
    private final Context context;

    private StorageWorker(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static StorageWorker getInstance(Context context) {
        if (instance == null) {
            synchronized (StorageWorker.class) {
                if (instance == null) {
                    instance = new StorageWorker(context);
                }
            }
        }
        return instance;
    }

    private SharedPreferences preferences() {
        HotfixConfig config = HotfixManager.getInstance().getConfig();
        String name = config != null ? config.getPreferenceName() : HotfixConfig.DEFAULT_PREFERENCE_NAME;
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public String get(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public void flush() {
        SharedPreferences preferences = preferences();
        preferences.edit().commit();
    }
}
