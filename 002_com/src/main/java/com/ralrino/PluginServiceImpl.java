/*
 * Starts the plugin runtime and keeps InstallInfoStore's per-package install records in step with
 * it. The constructor starts PluginRuntime, then, in the main or plugin process, seeds the store
 * from the plugins PluginLoader lists and registers two listeners. Only the main process also
 * starts app-state tracking, the update manager and monitoring. progressListener reports every
 * event and keeps the newest exception per package in errorMap for codes 22000 to 22998.
 * installStateListener takes that exception out when an install fails and attaches it to the
 * failed record. The interface methods forward to PluginUpdateManager, VersionUtils and
 * InstallInfoStore, each behind a PatchProxy check.
 */
package com.ralrino;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bytedance.mira.plugin.Plugin;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 插件服务实现
 */
public class PluginServiceImpl implements PluginService {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holds at most one exception per package: a later event for the same package replaces the
     * earlier one.
     */
    private Map<String, Exception> errorMap;

    private PluginEventListener progressListener = new PluginEventListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onEvent(int i, @NonNull String str, int i2, long j, @Nullable Throwable th, long j2) {
            if (PatchProxy.proxy(new Object[]{new Integer(i), str, new Integer(i2), new Long(j), th, new Long(j2)}, this, changeQuickRedirect, false, "dcb131a4008ca99deb3b60ceec853836").isSupported) {
                return;
            }
            // 记录该范围内的错误，安装失败时附加到安装信息中
            if (i >= 22000 && i < 22999) {
                if (th instanceof Exception) {
                    // Only Exception subtypes are kept; an Error or a null throwable is still
                    // reported below but not stored.
                    errorMap.put(str, (Exception) th);
                }
            }
            // Every event is reported to the monitor, whatever its code, before it is dispatched.
            PluginMonitorManager.getInstance().getMonitor().report(i, str, i2, j, -1, th, j2);
            // Listeners reached through PluginEventDispatcher receive only the event code and the
            // package name.
            PluginEventDispatcher.getInstance().dispatchEvent(i, str);
        }
    };

    private PluginStateListener installStateListener = new PluginStateListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onStateChanged(String str, int i, int i2) {

        }

        @Override
        public void onInstallFinished(String str, boolean z, int i) {
            // The success flag is boxed as a Byte, 1 or 0, for PatchProxy.
            if (PatchProxy.proxy(new Object[]{str, new Byte(z ? (byte) 1 : (byte) 0), new Integer(i)}, this, changeQuickRedirect, false, "8d13c2d23529e11347e641a28e78ce96").isSupported) {
                return;
            }
            // On success, the package is recorded at version i with status 5, INSTALLED, and
            // errorMap is not touched.
            if (z) {
                PluginInstallInfo pluginInstallInfo = new PluginInstallInfo(str, i, 5);
                InstallInfoStore.getInstance().update(pluginInstallInfo);
                return;
            }
            // A failure is recorded as status 6, FAILED, always with ERROR_INTERNAL (-100),
            // whatever the cause.
            PluginInstallInfo pluginInstallInfo2 = new PluginInstallInfo(str, i, 6);
            pluginInstallInfo2.setErrorCode(ErrorCode.ERROR_INTERNAL);
            Exception exc = errorMap.get(str);
            // Removing the entry once attached means a later failure of the same package only gets
            // an exception reported after this one.
            if (exc != null) {
                pluginInstallInfo2.setException(exc);
                errorMap.remove(str);
            }
            InstallInfoStore.getInstance().update(pluginInstallInfo2);
        }
    };

    public PluginServiceImpl() {
        // Created before either listener is registered below, so their callbacks never find
        // errorMap null.
        errorMap = new HashMap<>();
        // The runtime is initialized and started in every process, before the process checks.
        PluginRuntime.init(PluginEnvironment.getConfig().getApplication());
        PluginRuntime.start();
        // Only the main and plugin processes seed install records and listen for events; other
        // processes just run the runtime.
        if (ProcessUtils.isMainProcess(PluginEnvironment.getContext()) || ProcessUtils.isPluginProcess(PluginEnvironment.getContext())) {
            loadInstalledPlugins();
            PluginEventManager.getInstance().addListener(progressListener);
            PluginRuntime.registerListener(installStateListener);
        }
        // The main process also starts app-state observation, the update manager and monitoring,
        // in that order.
        if (ProcessUtils.isMainProcess(PluginEnvironment.getContext())) {
            AppStateObserver.getInstance().init(PluginEnvironment.getConfig().getApplication());
            PluginUpdateManager.getInstance().init();
            PluginMonitorManager.getInstance().start();
        }
    }


    private void loadInstalledPlugins() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "c304bdf4c6d05ed0d6c67a3aaaf66fe1").isSupported) {
            return;
        }
        // Builds a fresh map and replaces the store's contents with setAll after the loop; a
        // package listed twice keeps its last entry.
        List<Plugin> plugins = PluginLoader.getInstance().listPlugins();
        HashMap hashMap = new HashMap();
        for (Plugin plugin : plugins) {
            switch (plugin.mLifeCycle) {
                // Life cycle 2 becomes status 4, INSTALLING.
                case 2:
                    PluginInstallInfo pluginInstallInfo = new PluginInstallInfo(plugin.mPackageName, plugin.mVersionCode, 4);
                    hashMap.put(plugin.mPackageName, pluginInstallInfo);
                    break;

                // Life cycles 3 and 6 become status 6, FAILED, with ERROR_INTERNAL.
                case 3:
                case 6:
                    PluginInstallInfo pluginInstallInfo2 = new PluginInstallInfo(plugin.mPackageName, plugin.mVersionCode, 6);
                    pluginInstallInfo2.setErrorCode(ErrorCode.ERROR_INTERNAL);
                    hashMap.put(plugin.mPackageName, pluginInstallInfo2);
                    break;

                // Life cycles 4, 5, 7 and 8 all become status 5, INSTALLED.
                case 4:
                case 5:
                case 7:
                case 8:
                    PluginInstallInfo pluginInstallInfo3 = new PluginInstallInfo(plugin.mPackageName, plugin.mVersionCode, 5);
                    hashMap.put(plugin.mPackageName, pluginInstallInfo3);
                    break;

                // Any other life cycle value becomes status 1, PREPARING.
                default:
                    PluginInstallInfo pluginInstallInfo4 = new PluginInstallInfo(plugin.mPackageName, plugin.mVersionCode, 1);
                    hashMap.put(plugin.mPackageName, pluginInstallInfo4);
                    break;

            }
        }
        InstallInfoStore.getInstance().setAll(hashMap);
    }

    @Override
    public void stopPlugin(@NonNull String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, "e0ac81eff46176967ed37cee52ba5ca3").isSupported) {
            return;
        }
        // Unpatched, the package is passed to the update manager's forceDownload.
        PluginUpdateManager.getInstance().forceDownload(str);
    }

    @Override
    public boolean isSameVersion(@NonNull String str, @NonNull String str2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, str2}, this, changeQuickRedirect, false, "d03805c335fd44255a0d134d3a5648a0");
        // Unpatched, the comparison is left entirely to VersionUtils.isSameVersion.
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : VersionUtils.isSameVersion(str, str2);
    }

    @Override
    @Nullable
    public PluginInstallInfo getInstallInfo(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, "1dfc49eb725a2f1b1ba4f947a41abf79");
        // Unpatched, the record comes from InstallInfoStore and may be null, as annotated.
        return proxy.isSupported ? (PluginInstallInfo) proxy.result : InstallInfoStore.getInstance().getInstallInfo(str);
    }

    @Override
    @Nullable
    public Map<String, PluginInstallInfo> getAllInstallInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "6235a5aaceb856e73e4657e0cfa27999");
        return proxy.isSupported ? (Map) proxy.result : InstallInfoStore.getInstance().getAllInstallInfo();
    }

}
