package com.ralrino;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Records which settings keys have been read (exposed), so reports can tell which experiments a
 * user has seen. The record lasts across restarts.
 */
public class ExposedManager {
    private static volatile ExposedManager sInstance;

    private final SharedPreferences prefs;
    private final Set<String> exposed = new HashSet<>();

    private ExposedManager(Context context) {
        prefs = context.getSharedPreferences("settings_exposed", Context.MODE_PRIVATE);
        exposed.addAll(prefs.getStringSet("keys", new HashSet<String>()));
    }

    public static ExposedManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ExposedManager.class) {
                if (sInstance == null) {
                    sInstance = new ExposedManager(context);
                }
            }
        }
        return sInstance;
    }

    public boolean isEnabled() {
        return prefs.getBoolean("enabled", true);
    }

    public void markExposed(String key) {
        if (key == null || !isEnabled()) {
            return;
        }
        synchronized (exposed) {
            if (exposed.add(key)) {
                prefs.edit().putStringSet("keys", new HashSet<>(exposed)).apply();
            }
        }
    }

    public boolean isExposed(String key) {
        synchronized (exposed) {
            return exposed.contains(key);
        }
    }
}
