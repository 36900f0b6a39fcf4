package com.ralrino;

import android.app.Application;

import com.bytedance.mira.plugin.Plugin;

import java.util.List;

/**
 * The SDK's calls into the Mira plugin framework. init starts Mira (MiraManager): the plugins declared in
 * assets/plugins.json are read, bundled plugin apks are copied out of the assets (the copy listener is told)
 * and installed from the plugin directories (the event listeners are told of each install), and, when hooks
 * are enabled, the framework hooks are installed. loadPlugin loads an installed plugin (PluginLoader); the
 * event listeners are told once it is active.
 */
public class MiraHelper {
    private static volatile MiraOptions options;
    private static PluginCopyListener copyListener;
    private static boolean eventsRegistered;

    /** Hands Mira's install and load results on to the SDK's event listeners. */
    private static final class Events implements PluginInstallListener, PluginListener {
        @Override
        public void onInstallResult(String packageName, boolean success, int versionCode) {
            for (PluginEventListener listener : MiraManager.getInstance().getPluginEventListeners()) {
                listener.onInstallResult(packageName, success, versionCode);
            }
        }

        @Override
        public void onPluginActive(String packageName, int commonPluginVersion, int versionCode) {
            for (PluginEventListener listener : MiraManager.getInstance().getPluginEventListeners()) {
                listener.onPluginLoaded(packageName);
            }
        }
    }

    /** The listener told whether each bundled plugin apk was copied out of the assets; replaces the last one. */
    public static synchronized void setCopyListener(PluginCopyListener listener) {
        List<PluginCopyListener> listeners = MiraManager.getInstance().getStateListeners();
        if (copyListener != null) {
            listeners.remove(copyListener);
        }
        copyListener = listener;
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public static synchronized void init(Application app, MiraOptions miraOptions) {
        options = miraOptions;
        MiraManager mira = MiraManager.getInstance();
        if (!eventsRegistered) {
            Events events = new Events();
            mira.addInstallListener(events);
            mira.addPluginListener(events);
            eventsRegistered = true;
        }
        mira.init(app, miraOptions.toMiraParam());
        if (miraOptions.hookEnabled) {
            mira.startHook();
        }
    }

    public static void addPluginEventListener(PluginEventListener listener) {
        MiraManager.getInstance().addPluginEventListener(listener);
    }

    /** Loads an installed plugin; false when loading is off, or the plugin is not installed or fails to load. */
    public static boolean loadPlugin(String packageName) {
        MiraOptions current = options;
        if (current == null || !current.loadEnabled) {
            MiraLog.w("mira/load", "MiraHelper loadPlugin " + packageName + ": loading is not enabled");
            return false;
        }
        // PluginManager.isPluginRunning loads the plugin (PluginLoader.loadPlugin) unless it is active already.
        return PluginManager.getInstance().isPluginRunning(packageName);
    }

    /** The plugins the host declares (assets/plugins.json), with their installed version and state. */
    public static List<Plugin> getPluginList() {
        return PluginManager.getInstance().getPluginList();
    }

    /** The installed version of the plugin, or -1. */
    public static int getInstalledVersion(String packageName) {
        return PluginResolver.getInstalledVersionCode(packageName);
    }

    public static boolean isPluginInstalled(String packageName) {
        Plugin plugin = PluginManager.getInstance().getPlugin(packageName);
        return plugin != null && plugin.isInstalled();
    }

    /** The plugin's life cycle state (Plugin.LIFE_*: 4 installed, 7 resolved, 8 loaded), or 0 when not declared. */
    public static int getPluginState(String packageName) {
        Plugin plugin = PluginManager.getInstance().getPlugin(packageName);
        return plugin == null ? 0 : plugin.mLifeCycle;
    }

    /** Removes the framework hooks Mira installed. */
    public static void unHook(Application app) {
        Application application = app != null ? app : (Application) HostContext.getAppContext();
        if (application != null) {
            MiraManager.getInstance().unhook(application);
        }
    }
}
