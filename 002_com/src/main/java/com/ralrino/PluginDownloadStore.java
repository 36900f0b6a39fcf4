package com.ralrino;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * What became of each plugin version the config offered: status 1 downloaded, 2 already
 * installed, 3 disabled in a debug build. Kept in memory, written by save().
 */
public final class PluginDownloadStore {
    public static final int STATUS_DOWNLOADED = 1;
    public static final int STATUS_INSTALLED = 2;
    public static final int STATUS_DISABLED_IN_DEBUG = 3;

    private static final String SP_NAME = "morpheus_download_status";
    private static volatile PluginDownloadStore instance;

    private final SharedPreferences preferences;
    /** package name -> "versionCode:status" */
    private final Map<String, String> records = new HashMap<>();

    public static PluginDownloadStore getInstance() {
        if (instance == null) {
            synchronized (PluginDownloadStore.class) {
                if (instance == null) {
                    instance = new PluginDownloadStore();
                }
            }
        }
        return instance;
    }

    private PluginDownloadStore() {
        preferences = HostContext.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            records.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    public synchronized void record(String packageName, int versionCode, int status) {
        records.put(packageName, versionCode + ":" + status);
    }

    /** Whether this version of the plugin was already downloaded or found installed. */
    public synchronized boolean isDownloaded(PluginConfigItem item) {
        String record = records.get(item.mPackageName);
        if (record == null) {
            return false;
        }
        String[] parts = record.split(":");
        int status = Integer.parseInt(parts[1]);
        return Integer.parseInt(parts[0]) == item.mVersionCode
                && (status == STATUS_DOWNLOADED || status == STATUS_INSTALLED);
    }

    /** Drops the records of plugins the latest config no longer lists. */
    public synchronized void refresh() {
        Set<String> listed = new HashSet<>();
        for (PluginConfigItem item : PluginUpdateManager.getInstance().getPlugins()) {
            listed.add(item.mPackageName);
        }
        for (PluginConfigItem item : PluginUpdateManager.getInstance().getDeferredPlugins()) {
            listed.add(item.mPackageName);
        }
        records.keySet().retainAll(listed);
    }

    public synchronized void save() {
        SharedPreferences.Editor editor = preferences.edit().clear();
        for (Map.Entry<String, String> entry : records.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }
}
