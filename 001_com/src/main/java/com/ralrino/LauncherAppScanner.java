/*
 * Builds a map from package name to APK source path for apps that have an activity matching MAIN
 * with the LAUNCHER category, optionally leaving out system and updated system apps. setAppContext
 * must be called first, because getLauncherApps reads the stored context.
 */
package com.ralrino;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 启动器应用扫描器。
 * 扫描设备上所有具有启动能力的应用包。
 */
public class LauncherAppScanner {

    private static Context appContext;

    /**
     * 初始化应用上下文。
     * @param context 应用Context，用于获取PackageManager
     */
    public static void setAppContext(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * 获取设备上的启动应用列表。
     * @param excludeSystemApps true=排除系统应用，false=包含所有应用
     * @return 包名到APK路径的映射
     */
    public static Map<String, String> getLauncherApps(boolean excludeSystemApps) {
        Map<String, String> apps = new HashMap<String, String>();
        PackageManager pm = appContext.getPackageManager();
        if (pm == null) {
            return apps;
        }

        // 构建启动Intent，查询所有具有MAIN动作和LAUNCHER类别的Activity
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // One package can expose several launcher activities. Each later entry for it overwrites
        // the same key with that package's sourceDir, so each package appears once.
        List<ResolveInfo> launchableActivities = pm.queryIntentActivities(intent, 0);

        for (ResolveInfo resolveInfo : launchableActivities) {
            // With excludeSystemApps false the check short-circuits and every resolved activity is
            // kept. With true, an app carrying either FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP is
            // skipped.
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            // 根据参数决定是否排除系统应用
            if (!excludeSystemApps || !isSystemApp(activityInfo)) {
                apps.put(activityInfo.applicationInfo.packageName, activityInfo.applicationInfo.sourceDir);
            }
        }
        return apps;
    }

    /**
     * 判断应用是否为系统预装应用。
     * @param activityInfo Activity信息
     * @return true=系统应用，false=第三方应用
     */
    private static boolean isSystemApp(ActivityInfo activityInfo) {
        return ((activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                || ((activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
    }
}
