package com.ralrino;

import android.content.Context;

import com.bytedance.mira.plugin.Plugin;

import java.io.File;

/**
 * The host application as Mira sees it: set once by MiraManager.init (or by PluginActivityManagerProvider when
 * its process starts first) and read by everything that needs a Context.
 */
public class HostContext {

    private static volatile Context appContext;

    public static void setAppContext(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    /** The plugin the host declares under this package, or null. */
    public static Plugin getPlugin(String packageName) {
        return PluginManager.getInstance().getPlugin(packageName);
    }

    /** The installed version of the plugin, or -1. */
    public static int getInstalledVersion(String packageName) {
        return PluginResolver.getInstalledVersionCode(packageName);
    }

    public static boolean isInstalled(String packageName, int versionCode) {
        Plugin plugin = getPlugin(packageName);
        return plugin != null && plugin.isVersionInstalled(versionCode);
    }

    public static void deletePlugin(String packageName) {
        PluginManager.getInstance().delete(packageName);
    }

    public static void markOffline(String packageName) {
        PluginStorage.getInstance().markOffline(packageName);
    }

    public static boolean isMarkedOffline(String packageName) {
        return PluginStorage.getInstance().isOffline(packageName);
    }

    public static void clearOffline(String packageName) {
        PluginStorage.getInstance().clearOffline(packageName);
    }

    /** Installs a downloaded plugin package (apk or jar) through the plugin manager. */
    public static void loadJar(File file) {
        PluginManager.getInstance().installPluginApk(file);
    }
}
