/*
 * Static entry points let host code query and drive the plugin framework without reaching into its
 * managers. Every method first hands its arguments to Robust's PatchProxy with
 * changeQuickRedirect. When the result is supported, it returns the patched value. Otherwise it
 * forwards to a singleton: PluginUpdateManager for downloads, config and the plugin list, and
 * PluginEventDispatcher for listener collections. InstallScheduler takes the install mode, while
 * HostContext and MiraHelper handle install state and startup. The class holds no state of its own
 * beyond changeQuickRedirect.
 */
package com.ralrino;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

/**
 * 外观模式实现
 */
public class PluginFacade {
    /**
     * Null until set from outside this class; each method passes it to PatchProxy.proxy, which
     * decides from it whether a patch handles the call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void reset() {
        if(PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "5d46155682ebd69a20cafa4f6bed4851").isSupported) {
            return;
        }
        // Unpatched, this only asks the update manager to run autoDownload; nothing is cleared
        // here.
        PluginUpdateManager.getInstance().autoDownload();
    }

    /**
     * @param packageName 目标包名
     * @return 结果
     */
    public static boolean isInstalled(@NonNull String packageName) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{packageName}, null, changeQuickRedirect, true, "dfa58cc0c8a6065581397ad42a041cca");
        // A patched result must be a Boolean. Unpatched, this tells whether a version of the
        // package is installed.
        return patchProxyResult.isSupported ? ((Boolean) patchProxyResult.result).booleanValue() : HostContext.getInstalledVersion(packageName) != -1;
    }

    /**
     * @param packageName 目标包名
     */
    public static void uninstall(@NonNull String packageName) {
        if (PatchProxy.proxy(new Object[]{packageName}, null, changeQuickRedirect, true, "d21baf2e0f26285473515285b8800dd1").isSupported) {
            return;
        }
        // Unpatched, the plugin manager marks the package deleted.
        HostContext.deletePlugin(packageName);
    }

    /**
     * 初始化插件框架
     *
     * @param context 上下文
     */
    public static void init(@NonNull Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "d693405082f779a67c0d8847fc8b60bf").isSupported) {
            return;
        }
        // Unpatched, the context goes straight to MiraHelper.init, with install and load on and no hooks.
        MiraHelper.init((Application) context.getApplicationContext(), new MiraOptions.Builder().setInstallEnabled(true).setLoadEnabled(true).build());
    }

    public static void setInstallMode(InstallMode installMode) {
        if (PatchProxy.proxy(new Object[]{installMode}, null, changeQuickRedirect, true, "409f2f44386c3834618d356583abb4e4").isSupported) {
            return;
        }
        // Writes the scheduler's public field directly; the two choices are QUEUE and CONCURRENCE
        // from the enum below.
        InstallScheduler.getInstance().installMode = installMode;
    }

    public static void addInstallListener(@NonNull InstallListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, null, changeQuickRedirect, true, "06cf15573cb55f29d76eaba6a6d74044").isSupported) {
            return;
        }
        // The listener goes straight into the dispatcher's collection; removeInstallListener must
        // get an equal instance, since collection removal matches by equals.
        PluginEventDispatcher.getInstance().installListeners.add(listener);
    }

    public static void removeInstallListener(@NonNull InstallListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, null, changeQuickRedirect, true, "8378ec3d1796fe361703fdb8f60a40ed").isSupported) {
            return;
        }
        PluginEventDispatcher.getInstance().installListeners.remove(listener);
    }

    public static void forceStop(@NonNull String packageName) {
        if (PatchProxy.proxy(new Object[]{packageName}, null, changeQuickRedirect, true, "ff6120be4b01a61034ec7c87342097da").isSupported) {
            return;
        }
        // Unpatched, the named package is passed to the update manager's updatePlugin.
        PluginUpdateManager.getInstance().updatePlugin(packageName);
    }
    public static void setDebugMode(boolean isDebug) {
        // The boolean is boxed as a byte, 1 for true and 0 for false, before it reaches
        // PatchProxy.
        if (PatchProxy.proxy(new Object[]{isDebug ? (byte) 1 : (byte) 0}, null, changeQuickRedirect, true, "d416d74a2dd3377705684f3e7e3212fb").isSupported) {
            return;
        }
        // Unpatched, the flag is stored as the update manager's autoDownloadEnabled field, so true
        // here switches that field on.
        PluginUpdateManager.getInstance().autoDownloadEnabled = isDebug;
    }

    /**
     * 返回当前的所有插件信息
     *
     * @return 插件信息列表
     */
    public static List<PluginConfigItem> getPlugins() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "d5a852ce3ac77d6702871d6f9af4ce28");
        // A patched result is cast to a raw List unchecked; unpatched, the update manager's
        // getPluginList result is returned as given.
        return patchProxyResult.isSupported ? (List) patchProxyResult.result : PluginUpdateManager.getInstance().getPluginList();
    }

    public static boolean isReady() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "25dcf0d0eeec6f79827970b46eaed59a");
        // Unpatched, readiness is exactly the update manager's configLoaded flag.
        return patchProxyResult.isSupported ? ((Boolean) patchProxyResult.result).booleanValue() : PluginUpdateManager.getInstance().configLoaded;
    }

    public static void addTaskListener(@NonNull TaskListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, null, changeQuickRedirect, true, "07250ba87ca30458656c9b5b3fccca53").isSupported) {
            return;
        }
        // Task listeners go into the dispatcher's separate taskListeners collection, apart from
        // the install listeners.
        PluginEventDispatcher.getInstance().taskListeners.add(listener);
    }

    public static void removeTaskListener(@NonNull TaskListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, null, changeQuickRedirect, true, "4c14eef30d25e4c3ab12277991efc625").isSupported) {
            return;
        }
        PluginEventDispatcher.getInstance().taskListeners.remove(listener);
    }

    /**
     * Chosen through setInstallMode and held in InstallScheduler's installMode field.
     */
    public enum InstallMode {
        QUEUE,
        CONCURRENCE;
        public static ChangeQuickRedirect changeQuickRedirect;
    }

}
