package com.ralrino;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The resources of plugins that share the host's: a plugin's Resources hold the host apk and the plugin
 * apk. While the hook is installed (MiraParam shareRes) the plugin apks are also added to the host's own
 * AssetManager, so host contexts find plugin resources.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private static volatile Application hookedApp;
    private final Set<String> pluginApks = new LinkedHashSet<>();
    private final java.util.List<java.lang.ref.WeakReference<Resources>> pluginResources = new java.util.ArrayList<>();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public static void installHook(Application app) {
        hookedApp = app;
        synchronized (INSTANCE.pluginApks) {
            for (String apk : INSTANCE.pluginApks) {
                addAssetPath(app.getAssets(), apk);
            }
        }
        MiraLog.i("mira/init", "ConfigManager installHook, share plugin resources with " + app);
    }

    /** Later plugins are no longer added to the host's assets; those added stay until the process ends. */
    public static void unHook(Context context) {
        hookedApp = null;
        MiraLog.i("mira/unhook", "ConfigManager unHook");
    }

    /** The Resources of a plugin apk, over the host's apk, with the host's display metrics and configuration. */
    public Resources loadResources(String apkPath, String packageName) {
        Context host = HostContext.getAppContext();
        try {
            AssetManager assets = AssetManager.class.newInstance();
            addAssetPath(assets, host.getApplicationInfo().sourceDir);
            if (addAssetPath(assets, apkPath) == 0) {
                MiraLog.e("mira/load", "ConfigManager loadResources, cannot add " + apkPath + " of " + packageName);
                return null;
            }
            synchronized (pluginApks) {
                pluginApks.add(apkPath);
            }
            Application app = hookedApp;
            if (app != null) {
                addAssetPath(app.getAssets(), apkPath);
            }
            Resources hostRes = host.getResources();
            Resources resources = new Resources(assets, hostRes.getDisplayMetrics(), hostRes.getConfiguration());
            synchronized (pluginResources) {
                pluginResources.add(new java.lang.ref.WeakReference<>(resources));
            }
            return resources;
        } catch (Exception e) {
            MiraLog.e("mira/load", "ConfigManager loadResources failed, " + packageName, e);
            return null;
        }
    }

    /** The host's Resources. */
    public Resources getResources() {
        return HostContext.getAppContext().getResources();
    }

    /** Passes a configuration change on to the plugins' Resources loaded so far. */
    public void updateConfiguration(android.content.res.Configuration config, android.util.DisplayMetrics metrics) {
        synchronized (pluginResources) {
            for (java.util.Iterator<java.lang.ref.WeakReference<Resources>> it = pluginResources.iterator(); it.hasNext(); ) {
                Resources resources = it.next().get();
                if (resources == null) {
                    it.remove();
                } else {
                    resources.updateConfiguration(config, metrics);
                }
            }
        }
    }

    /** AssetManager.addAssetPath: the cookie, 0 when the path could not be added. */
    private static int addAssetPath(AssetManager assets, String path) {
        try {
            Method add = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
            add.setAccessible(true);
            Object cookie = add.invoke(assets, path);
            return cookie instanceof Integer ? (Integer) cookie : 0;
        } catch (Exception e) {
            MiraLog.e("mira", "ConfigManager addAssetPath failed " + path, e);
            return 0;
        }
    }

    private volatile org.json.JSONObject verifyConfig = new org.json.JSONObject();

    /** The captcha's config as its server last sent it (TaskExecutor2's MSG_HANDLE_CONFIG); not JSON keeps the last. */
    public void updateConfig(String json) {
        try {
            verifyConfig = new org.json.JSONObject(json);
        } catch (org.json.JSONException e) {
            MiraLog.e("verify", "ConfigManager updateConfig, not a config: " + json);
        }
    }

    public org.json.JSONObject getVerifyConfig() {
        return verifyConfig;
    }

    /** The host's AssetManager that the plugin apks are added to while the hook is installed, else null. */
    public android.content.res.AssetManager getSharedAssetManager() {
        Application app = hookedApp;
        return app != null ? app.getAssets() : null;
    }

    /**
     * Gives the activity Resources over the given (shared) AssetManager, when its own are over another one or
     * when force is set; the Resources are then followed on configuration changes.
     */
    public void updateActivityResources(android.app.Activity activity, boolean force, AssetManager assets) {
        if (activity == null || assets == null) {
            return;
        }
        Resources current = activity.getResources();
        if (!force && current != null && current.getAssets() == assets) {
            return;
        }
        Resources resources = new Resources(assets, current.getDisplayMetrics(), current.getConfiguration());
        try {
            ReflectUtils.writeField(activity, "mResources", resources);
            ReflectUtils.writeField(activity.getBaseContext(), "mResources", resources);
        } catch (Exception e) {
            MiraLog.e("mira/activity", "ConfigManager updateActivityResources failed, " + activity, e);
        }
    }

    /** Follows the activity's Resources on configuration changes (updateConfiguration). */
    public void onActivityCreated(android.app.Activity activity) {
        synchronized (pluginResources) {
            pluginResources.add(new java.lang.ref.WeakReference<>(activity.getResources()));
        }
    }

    /** Applies the activity's declared theme again (its theme resource, else the application's). */
    public void updateActivityTheme(android.app.Activity activity) {
        try {
            int theme = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
            if (theme != 0) {
                activity.setTheme(theme);
            }
        } catch (Exception e) {
            MiraLog.e("mira/activity", "ConfigManager updateActivityTheme failed, " + activity, e);
        }
    }
}
