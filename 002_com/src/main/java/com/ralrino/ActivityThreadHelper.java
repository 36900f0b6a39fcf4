package com.ralrino;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;

import java.util.List;
import java.util.Map;

/**
 * Reflective access to the process's android.app.ActivityThread for the Mira hooks and PluginLoader. Every
 * getter answers null when the platform lacks the member (the caller's own failure path then runs).
 */
public class ActivityThreadHelper {

    private static volatile Object activityThread;

    public static Object currentActivityThread() {
        try {
            return MethodInvoker.invokeMethod(Class.forName("android.app.ActivityThread"), "currentActivityThread");
        } catch (Exception e) {
            return null;
        }
    }

    /** The ActivityThread, looked up once and kept. */
    public static Object getActivityThread() {
        if (activityThread == null) {
            activityThread = currentActivityThread();
        }
        return activityThread;
    }

    private static Object field(Object target, String name) {
        if (target == null) {
            return null;
        }
        try {
            return ReflectUtil.getField(target, name);
        } catch (Exception e) {
            return null;
        }
    }

    /** The Instrumentation the ActivityThread calls (MiraInstrumentation once hooked). */
    public static Object getInstrumentation() {
        return field(getActivityThread(), "mInstrumentation");
    }

    /** ActivityThread.mPackages: package name to a weak reference to its LoadedApk. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getPackages() {
        Object packages = field(getActivityThread(), "mPackages");
        return packages instanceof Map ? (Map<String, Object>) packages : null;
    }

    public static void removePackage(String packageName) {
        Map<String, Object> packages = getPackages();
        if (packages != null) {
            synchronized (packages) {
                packages.remove(packageName);
            }
        }
    }

    /** Creates (and registers in mPackages) the LoadedApk of a plugin's ApplicationInfo. */
    public static Object getLoadedApk(ApplicationInfo info) {
        Object thread = getActivityThread();
        Object compatInfo = CompatInfoHelper.getDefaultCompatibilityInfo();
        if (thread == null || compatInfo == null) {
            return null;
        }
        try {
            return MethodInvoker.invokeMethodWithTypes(thread, "getPackageInfoNoCheck",
                    new Object[]{info, compatInfo}, new Class[]{ApplicationInfo.class, compatInfo.getClass()});
        } catch (Exception e) {
            return null;
        }
    }

    /** The providers the system bound this process with (ActivityThread.mBoundApplication.providers). */
    @SuppressWarnings("unchecked")
    public static List<ProviderInfo> getProviders() {
        Object providers = field(field(getActivityThread(), "mBoundApplication"), "providers");
        return providers instanceof List ? (List<ProviderInfo>) providers : null;
    }

    /** Installs plugin content providers into this process through ActivityThread.installContentProviders. */
    public static void installProviders(Context context, List<ProviderInfo> providers) {
        Object thread = getActivityThread();
        if (thread == null) {
            return;
        }
        try {
            MethodInvoker.invokeMethodWithTypes(thread, "installContentProviders",
                    new Object[]{context, providers}, new Class[]{Context.class, List.class});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
