package com.ralrino;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the latest network config answer of this process and hands it to whoever registered
 * for it. Exists once init has run.
 */
public final class ConfigObserver {
    public interface Callback {
        void onConfigUpdated(JSONObject data);
    }

    private static volatile ConfigObserver instance;
    private final Context context;
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
    private volatile JSONObject lastConfig;

    private ConfigObserver(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (instance == null && context != null) {
            instance = new ConfigObserver(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    public static ConfigObserver getInstance() {
        return instance;
    }

    public void addCallback(Callback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public JSONObject getLastConfig() {
        return lastConfig;
    }

    public void onConfigUpdated(JSONObject data) {
        if (data == null) {
            return;
        }
        lastConfig = data;
        for (Callback c : callbacks) {
            c.onConfigUpdated(data);
        }
    }
}
