package com.ralrino;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.bytedance.mira.plugin.Plugin;

import java.util.List;

/**
 * The plugin package queries of the stub activities: whether a plugin is installed, and which plugin activities
 * an intent resolves to (PluginResolver).
 */
public final class PluginPackageManager {
    private PluginPackageManager() {
    }

    public static boolean checkPluginInstalled(String packageName) {
        Plugin plugin = PluginManager.getInstance().getPlugin(packageName);
        return plugin != null && plugin.isInstalled();
    }

    /** Whether the package is one of the declared plugins. */
    public static boolean isPluginPackage(String packageName) {
        return packageName != null && PluginManager.getInstance().getPlugin(packageName) != null;
    }

    public static List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
        return PluginResolver.getInstance().queryActivities(intent, null, flags);
    }
}
