package com.ralrino;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * What Mira keeps about installed plugins between runs, in the shared preferences "mira_plugin_storage":
 * which versions of a package are installed, the md5 of the last installed apk, the host versions a plugin
 * version works with, and the offline, pending-delete and released marks.
 */
public class PluginStorage {
    private static final String PREFS = "mira_plugin_storage";
    private static final String KEY_UPDATE_VERSION = "host_update_version_code";
    private static final String KEY_ABIS = "host_supported_abis";

    private static volatile PluginStorage instance;

    public static PluginStorage getInstance() {
        if (instance == null) {
            synchronized (PluginStorage.class) {
                if (instance == null) {
                    instance = new PluginStorage();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return HostContext.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isInstalledVersion(String packageName, int version) {
        return prefs().getBoolean("installed_" + packageName + "_" + version, false);
    }

    /** The install mark of a version; the version directories on disk are read against it. */
    public boolean hasVersionFile(String packageName, int version) {
        return isInstalledVersion(packageName, version);
    }

    public void setVersionInstalled(String packageName, int version, boolean installed) {
        String key = "installed_" + packageName + "_" + version;
        if (installed) {
            prefs().edit().putBoolean(key, true).commit();
        } else {
            prefs().edit().remove(key).commit();
        }
    }

    /** The md5 of the last apk installed for the package, or "" when none was. */
    public String getInstalledMd5(String packageName) {
        return prefs().getString("md5_" + packageName, "");
    }

    public void saveMd5(String packageName, String md5) {
        prefs().edit().putString("md5_" + packageName, md5).commit();
    }

    /** Plugin version pluginVer works with host update versions minHostVer..maxHostVer. */
    public void saveHostCompat(String packageName, int pluginVer, int minHostVer, int maxHostVer) {
        prefs().edit()
                .putInt("compat_min_" + packageName + "_" + pluginVer, minHostVer)
                .putInt("compat_max_" + packageName + "_" + pluginVer, maxHostVer)
                .commit();
    }

    public int getMinCompatVer(String packageName, int pluginVer) {
        return prefs().getInt("compat_min_" + packageName + "_" + pluginVer, 0);
    }

    public int getMaxCompatVer(String packageName, int pluginVer) {
        return prefs().getInt("compat_max_" + packageName + "_" + pluginVer, Integer.MAX_VALUE);
    }

    public void markDeleted(String packageName) {
        prefs().edit().putBoolean("pending_delete_" + packageName, true).commit();
    }

    public boolean isPendingDelete(String packageName) {
        return prefs().getBoolean("pending_delete_" + packageName, false);
    }

    public void clearPendingDelete(String packageName) {
        prefs().edit().remove("pending_delete_" + packageName).commit();
    }

    public boolean isInternalReleased(String packageName) {
        return prefs().getBoolean("internal_released_" + packageName, false);
    }

    public boolean isOffline(String packageName) {
        return prefs().getBoolean("offline_" + packageName, false);
    }

    public void markOffline(String packageName) {
        prefs().edit().putBoolean("offline_" + packageName, true).commit();
    }

    public void clearOffline(String packageName) {
        prefs().edit().remove("offline_" + packageName).commit();
    }

    public boolean isRomUpdated() {
        return AndroidPlatform.isRomUpdated();
    }

    /**
     * True when the host's update version code differs from the one saved by saveUpdateVersion, i.e. the
     * host was updated since the plugins were installed. The first run answers false.
     */
    public boolean isVersionValid(int updateVersionCode) {
        int saved = prefs().getInt(KEY_UPDATE_VERSION, updateVersionCode);
        return saved != updateVersionCode;
    }

    /** True when the device's supported ABIs differ from those saved by saveUpdateVersion. */
    public boolean isConfigChanged() {
        String saved = prefs().getString(KEY_ABIS, null);
        return saved != null && !saved.equals(abis());
    }

    public void saveUpdateVersion(int updateVersionCode) {
        prefs().edit().putInt(KEY_UPDATE_VERSION, updateVersionCode).putString(KEY_ABIS, abis()).commit();
    }

    /** Reads the stored state once in the main process, so later reads come from memory. */
    public void loadInstallState() {
        prefs().getAll();
    }

    private static String abis() {
        return android.text.TextUtils.join(",", Build.SUPPORTED_ABIS);
    }
}
