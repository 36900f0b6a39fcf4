package com.ralrino;

import android.content.Context;

/** Where the installed plugins live (Mira's plugins directory in the app's files). */
public class PluginDirs {

    public static String getPluginDir() {
        if (HostContext.getAppContext() == null) {
            // Callers may ask before MiraHelper.init has given Mira the application.
            HostContext.setAppContext(currentApplication());
        }
        return ApkPathResolver.getPluginsDir();
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            MiraLog.e("mira", "PluginDirs cannot find the application", e);
            return null;
        }
    }
}
