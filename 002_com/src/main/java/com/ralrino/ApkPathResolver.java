package com.ralrino;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where Mira keeps plugins in the app's private files dir:
 * plugins/&lt;pkg&gt;/version-&lt;N&gt;/{apk/base-1.apk, dalvik-cache, lib}, plugins/&lt;pkg&gt;/data,
 * plugins/.install (incoming copies), plugins/.backup (APKs copied from assets), plugins/.download.
 * Every getter that returns a directory creates it.
 */
public class ApkPathResolver {

    private static final String PLUGINS = "plugins";

    private static Context context() {
        return HostContext.getAppContext();
    }

    public static String getPath(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getPluginsDir() {
        return getPath(new File(context().getFilesDir(), PLUGINS));
    }

    public static String getPluginDir(String packageName) {
        return getPath(new File(getPluginsDir(), packageName));
    }

    public static String getPluginRootDir(String packageName) {
        return getPluginDir(packageName);
    }

    public static String getVersionDir(String packageName, int versionCode) {
        return getPath(new File(getPluginDir(packageName), "version-" + versionCode));
    }

    public static String getApkPath(String packageName, int versionCode) {
        return new File(getPath(new File(getVersionDir(packageName, versionCode), "apk")), "base-1.apk").getAbsolutePath();
    }

    /** The installed APK if it is there, else null. */
    public static String resolveApkPath(String packageName, int versionCode) {
        String path = getApkPath(packageName, versionCode);
        return new File(path).exists() ? path : null;
    }

    public static boolean isInstalled(String packageName, int versionCode) {
        return resolveApkPath(packageName, versionCode) != null;
    }

    public static String getDexDir(String packageName, int versionCode) {
        return getPath(new File(getVersionDir(packageName, versionCode), "dalvik-cache"));
    }

    public static String getOdexDir(String packageName, int versionCode) {
        return getDexDir(packageName, versionCode);
    }

    /** The plugin's native libraries (the class loader's library search path). */
    public static String getOptDir(String packageName, int versionCode) {
        return getNativeLibDir(packageName, versionCode);
    }

    public static String getNativeLibDir(String packageName, int versionCode) {
        return getPath(new File(getVersionDir(packageName, versionCode), "lib"));
    }

    public static String getDataDir(String packageName) {
        return getPath(new File(getPluginDir(packageName), "data"));
    }

    public static String getInstallDir() {
        return getPath(new File(getPluginsDir(), ".install"));
    }

    /** The version dir a plugin APK is installed into. */
    public static String getInstallDir(String packageName, int versionCode) {
        return getVersionDir(packageName, versionCode);
    }

    public static String getBackupDir() {
        return getPath(new File(getPluginsDir(), ".backup"));
    }

    public static String getDownloadPath() {
        return getPath(new File(getPluginsDir(), ".download"));
    }

    /** Plugins dropped on external storage for debugging; null when external storage is not mounted. */
    public static String getExternalDownloadDir() {
        File external = context().getExternalFilesDir(null);
        if (external == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return getPath(new File(external, PLUGINS));
    }
}
