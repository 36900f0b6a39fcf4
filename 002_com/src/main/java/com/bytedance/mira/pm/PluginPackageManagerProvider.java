/*
 * Exposes plugin package information to other processes through a binder served by a content
 * provider. onCreate stores the provider's context as the host app context if none is set yet, and
 * onBind hands out a PluginPMBinder. The binder's methods delegate to two singletons and log each
 * answer: PluginManager for plugin records, lifecycle values, install and delete, and
 * PluginResolver for Android component metadata and intent resolution. Some queries first scan
 * plugins whose mLifeCycle is at least 4 and delete any whose APK file is absent. The APK path
 * comes from ApkPathResolver for the package name and version code, and every delete goes through
 * checkPluginPermission.
 */
package com.bytedance.mira.pm;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import com.bytedance.mira.plugin.Plugin;
import com.ralrino.FileUtils;
import com.ralrino.BinderProvider;
import com.ralrino.IPluginPackageManager;
import com.ralrino.PluginResolver;
import com.ralrino.PluginManager;
import com.ralrino.ApkPathResolver;
import com.ralrino.HostContext;
import com.ralrino.MiraLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 插件包信息IPC
 */
public class PluginPackageManagerProvider extends BinderProvider {
    private static final String TAG = "PluginPackageManagerProvider";

    @Override
    public boolean onCreate() {
        MiraLogger.d("mira/init", "PluginPackageManagerProvider onCreate");
        // The provider's context is set only when none is present, so a host context set elsewhere
        // in the process is kept; getPluginPath reads it and needs it to be non-null.
        if (HostContext.getAppContext() == null) {
            HostContext.setAppContext(getContext());
        }

        return true;
    }

    @Override
    public IBinder onBind() {
        // Each bind creates a new binder, which keeps no state of its own, so all instances see
        // the same PluginManager and PluginResolver singletons.
        return new PluginPMBinder();
    }

    public class PluginPMBinder extends IPluginPackageManager.PluginPackageManagerStub {
        private static final String TAG = "PluginPMBinder";

        /**
         * Private, so instances come only from the enclosing provider's onBind.
         */
        private PluginPMBinder() {
        }


        @Override
        public List<Plugin> getPlugins() {
            List<Plugin> pluginList = PluginManager.getInstance().getPluginList();
            MiraLogger.d("mira/ppm", TAG + " getPluginList, " + pluginList);
            return pluginList;
        }

        @Override
        public Plugin getPlugin(String packageName) {
            Plugin plugin = PluginManager.getInstance().getPlugin(packageName);
            MiraLogger.d("mira/ppm", TAG + " getPlugin, " + packageName + " = " + plugin);
            return plugin;
        }

        @Override
        public int getPluginState(String packageName) {
            Plugin plugin = PluginManager.getInstance().getPlugin(packageName);
            // An unknown package reports 0 instead of failing.
            int status = 0;
            if (plugin != null) {
                status = plugin.mLifeCycle;
            }
            MiraLogger.d("mira/ppm", TAG + " getPluginStatus, " + packageName + " = " + status);
            return status;
        }

        @Override
        public int getPluginFlags(String packageName) {
            //将无效的插件删除
            deleteBrokenPlugins();
            // The cleanup pass has just run, so every installed plugin with a missing APK has
            // already been passed to PluginManager.delete. A version code is reported only when
            // mLifeCycle is at least 4, otherwise -1; for example, a record with mLifeCycle 3 and
            // version 12 returns -1.
            Plugin plugin = PluginManager.getInstance().getPlugin(packageName);
            int version = -1;
            if (plugin != null && plugin.mLifeCycle >= 4) {
                version = plugin.mVersionCode;
            }
            MiraLogger.d("mira/ppm", TAG + " getInstalledPluginVersion, " + packageName + " = " + version);
            return version;
        }

        @Override
        public boolean isPluginLoaded(String packageName) {
            Plugin plugin = PluginManager.getInstance().getPlugin(packageName);
            // True for any plugin record, whatever its lifecycle value, and no file check is made.
            boolean isPluginPackage = plugin != null;
            MiraLogger.d("mira/ppm", TAG + " isPluginPackage, " + packageName + " = " + isPluginPackage);
            return isPluginPackage;
        }

        @Override
        public boolean shareResources(String packageName) {
            Plugin plugin = PluginManager.getInstance().getPlugin(packageName);
            // Both a record and its mShareRes flag are needed, so a missing plugin gives false.
            boolean shareRes = plugin != null && plugin.mShareRes;
            MiraLogger.d("mira/ppm", TAG + " shareResources, " + packageName + " = " + shareRes);
            return shareRes;
        }

        @Override
        public boolean isPluginEnabled(String packageName) {

            boolean installed;
            // Host modules count as enabled with no plugin record or APK check.
            if (PluginManager.getInstance().isHostModule(packageName)) {
                installed = true;
            } else {
                Plugin plugin = PluginManager.getInstance().getPlugin(packageName);
                // Only this one plugin is checked for a missing APK, unlike the full scans used by
                // getPluginFlags and getPluginNames.
                deleteIfBroken(plugin);
                installed = plugin != null && plugin.mLifeCycle >= 4;
            }

            MiraLogger.d("mira/ppm", TAG + " checkPluginInstalled, " + packageName + " = " + installed);
            return installed;
        }


        @Override
        public List<String> getPluginPackageNames() {
            // Lists every record's package name, whatever its lifecycle value, without running a
            // cleanup first.
            List<String> packageNames = new ArrayList<>();
            List<Plugin> plugins = PluginManager.getInstance().getPluginList();
            for (Plugin plugin : plugins) {
                packageNames.add(plugin.mPackageName);
            }
            MiraLogger.d("mira/ppm", TAG + " getExistedPluginPackageNames, " + packageNames);
            return packageNames;
        }

        @Override
        public List<String> getPluginNames() {
            // Deletes installed plugins whose APK is missing before listing, without the warning
            // log that deleteBrokenPlugins writes.
            deleteBrokenPluginsQuietly();

            List<String> packageNames = new ArrayList<>();
            List<Plugin> plugins = PluginManager.getInstance().getPluginList();
            for (Plugin plugin : plugins) {
                //只添加已安装的插件包
                if (plugin != null && plugin.mLifeCycle >= 4) {
                    packageNames.add(plugin.mPackageName);
                }
            }
            MiraLogger.d("mira/ppm", TAG + " getInstalledPackageNames, " + packageNames);
            return packageNames;
        }

        @Override
        public String getPluginPath(String packageName) {
            // Returns the host application's package name; the packageName argument appears only
            // in the log.
            String contextPackageName = HostContext.getAppContext().getPackageName();
            MiraLogger.d("mira/ppm", TAG + " generateContextPackageName, " + packageName + " = " + contextPackageName);
            return contextPackageName;
        }


        @Override
        public int installPlugin(String pluginFilePath, boolean deleteOriginal, int flags) {
            MiraLogger.d("mira/ppm", TAG + " installPackage, " + pluginFilePath);
            // Installation is handed to PluginManager as a File. deleteOriginal and flags are not
            // read, and 0 is returned once installPluginApk returns.
            PluginManager.getInstance().installPluginApk(new File(pluginFilePath));
            return 0;
        }

        @Override
        public int checkPluginPermission(String packageName, int flags) {
            // Removes the plugin through PluginManager.delete and always returns 0; the cleanup
            // helpers call this with flags 0 for each package they flag.
            MiraLogger.d("mira/ppm", TAG + " deletePackage, " + packageName);
            PluginManager.getInstance().delete(packageName);
            return 0;
        }

        /**
         * Checks every plugin record with mLifeCycle at least 4 and deletes those whose APK file
         * does not exist, logging a warning for each one; records below 4 are never checked.
         */
        private void deleteBrokenPlugins() {
            // Names are collected first and deleted after the loop, so no delete runs while the
            // plugin list is being iterated.
            List<String> toDelete = new ArrayList<>();
            List<Plugin> plugins = PluginManager.getInstance().getPluginList();
            for (Plugin plugin : plugins) {
                if (plugin != null && plugin.mLifeCycle >= 4) {
                    // The expected file path is derived from both the package name and the version
                    // code.
                    String apkPath = ApkPathResolver.getApkPath(plugin.mPackageName, plugin.mVersionCode);
                    File apkFile = new File(apkPath);
                    if (!apkFile.exists()) {
                        toDelete.add(plugin.mPackageName);
                    }
                }
            }
            for (String pkg :
                    toDelete) {
                MiraLogger.w("mira/ppm", TAG + " " + pkg + " is broken deleting...");
                //删除无效插件
                checkPluginPermission(pkg, 0);
            }
        }

        @Override
        public boolean registerPlugin(Plugin plugin) {
            MiraLogger.d("mira/ppm", TAG + " resolve, " + plugin.mPackageName);
            // The plugin is dereferenced for the log before resolving, so it must be non-null; the
            // success flag comes from PluginResolver.resolvePlugin.
            return PluginResolver.getInstance().resolvePlugin(plugin);
        }

        @Override
        public PackageInfo getPackageInfo(String packageName, int flags) {
            // This lookup and the component lookups below forward their arguments to
            // PluginResolver and return its result unchanged, null included.
            PackageInfo packageInfo = PluginResolver.getInstance().getPackageInfo(packageName, flags);
            MiraLogger.d("mira/ppm", TAG + " getPackageInfo, " + packageName + " = " + packageInfo);
            return packageInfo;
        }

        @Override
        public ApplicationInfo getApplicationInfo(String packageName, int flags) {
            ApplicationInfo applicationInfo = PluginResolver.getInstance().getApplicationInfo(packageName, flags);
            MiraLogger.d("mira/ppm", TAG + " getApplicationInfo, " + packageName + " = " + applicationInfo);
            return applicationInfo;
        }

        @Override
        public ActivityInfo getActivityInfo(ComponentName component, int flags) {
            ActivityInfo activityInfo = PluginResolver.getInstance().getActivityInfo(component, flags);
            MiraLogger.d("mira/ppm", TAG + " getActivityInfo, " + component + " = " + activityInfo);
            return activityInfo;
        }

        @Override
        public ServiceInfo getServiceInfo(ComponentName component, int flags) {
            ServiceInfo serviceInfo = PluginResolver.getInstance().getServiceInfo(component, flags);
            MiraLogger.d("mira/ppm", TAG + " getServiceInfo, " + component + " = " + serviceInfo);
            return serviceInfo;
        }

        @Override
        public ActivityInfo getReceiverInfo(ComponentName component, int flags) {
            ActivityInfo receiverInfo = PluginResolver.getInstance().getReceiverInfo(component, flags);
            MiraLogger.d("mira/ppm", TAG + " getReceiverInfo, " + component + " = " + receiverInfo);
            return receiverInfo;
        }

        @Override
        public ProviderInfo getProviderInfo(ComponentName component, int flags) {
            ProviderInfo providerInfo = PluginResolver.getInstance().getProviderInfo(component, flags);
            MiraLogger.d("mira/ppm", TAG + " getProviderInfo, " + component + " = " + providerInfo);
            return providerInfo;
        }


        @Override
        public ResolveInfo resolveActivity(Intent intent, String resolvedType, int flags) {
            ResolveInfo resolveInfo = PluginResolver.getInstance().resolveActivity(intent, resolvedType, flags);
            MiraLogger.d("mira/ppm", TAG + " resolveIntent, " + intent + " = " + resolveInfo);
            return resolveInfo;
        }

        @Override
        public ResolveInfo resolveService(Intent intent, String resolvedType, int flags) {
            ResolveInfo resolveInfo = PluginResolver.getInstance().resolveService(intent, resolvedType, flags);
            MiraLogger.d("mira/ppm", TAG + " resolveService, " + intent + " = " + resolveInfo);
            return resolveInfo;
        }

        @Override
        public ProviderInfo resolveContentProvider(String authority, int flags) {
            ProviderInfo info = PluginResolver.getInstance().resolveContentProvider(authority, flags);
            MiraLogger.d("mira/ppm", TAG + " resolveContentProvider, " + authority + " = " + info);
            return info;
        }

        @Override
        public List<ResolveInfo> queryActivities(Intent intent, String resolvedType, int flags) {
            List<ResolveInfo> resolveInfoList = PluginResolver.getInstance().queryActivities(intent, resolvedType, flags);
            MiraLogger.d("mira/ppm", TAG + " queryIntentActivities, " + intent + " = " + resolveInfoList);
            return resolveInfoList;
        }

        @Override
        public List<ResolveInfo> queryServices(Intent intent, String resolvedType, int flags) {
            List<ResolveInfo> resolveInfoList = PluginResolver.getInstance().queryServices(intent, resolvedType, flags);
            MiraLogger.d("mira/ppm", TAG + " queryIntentServices, " + intent + " = " + resolveInfoList);
            return resolveInfoList;
        }

        @Override
        public List<ResolveInfo> queryBroadcastReceivers(Intent intent, String resolvedType, int flags) {
            // Broadcast receiver queries map to PluginResolver.queryReceivers.
            List<ResolveInfo> resolveInfoList = PluginResolver.getInstance().queryReceivers(intent, resolvedType, flags);
            MiraLogger.d("mira/ppm", TAG + " queryIntentReceivers, " + intent + " = " + resolveInfoList);
            return resolveInfoList;
        }

        @Override
        public List<ResolveInfo> queryContentProviders(Intent intent, String resolvedType, int flags) {
            // Content provider queries map to PluginResolver.queryProviders.
            List<ResolveInfo> resolveInfoList = PluginResolver.getInstance().queryProviders(intent, resolvedType, flags);
            MiraLogger.d("mira/ppm", TAG + " queryIntentProviders, " + intent + " = " + resolveInfoList);
            return resolveInfoList;

        }

        @Override
        public List<ReceiverInfo> getReceiverInfos(String _packageName, int flags) {
            // Returns ReceiverInfo objects, which are Parcelable, so the list can be sent across
            // the binder.
            List<ReceiverInfo> resolveInfoList = PluginResolver.getInstance().getReceiverInfos(_packageName, flags);
            MiraLogger.d("mira/ppm", TAG + " getReceivers, " + _packageName + " = " + resolveInfoList);
            return resolveInfoList;
        }

        @Override
        public List<ProviderInfo> queryProviders(String _packageName, String processName, int flags) {
            // The process name is passed to getProviderInfos along with the package name and
            // flags.
            List<ProviderInfo> providers = PluginResolver.getInstance().getProviderInfos(_packageName, processName, flags);
            MiraLogger.d("mira/ppm", TAG + " getProviders, " + _packageName + " = " + providers);
            return providers;
        }


        /**
         * 检查已安装插件的包文件是否存在，缺失则删除该插件。
         */
        private void deleteIfBroken(Plugin plugin) {
            // Null plugins and plugins below lifecycle value 4 are left alone, so this path can
            // delete only records counted as installed.
            if (plugin == null || plugin.mLifeCycle < 4) {
                return;
            }
            String apkPath = ApkPathResolver.getApkPath(plugin.mPackageName, plugin.mVersionCode);
            File apkFile = new File(apkPath);
            if (!apkFile.exists()) {
                checkPluginPermission(plugin.mPackageName, 0);
            }
        }

        /**
         * 查询插件列表，找出缺失的插件进行删除。
         */
        private void deleteBrokenPluginsQuietly() {
            // Runs the same scan and delete as deleteBrokenPlugins but writes no warning per
            // package.
            List<String> toDelete = new ArrayList<>();
            List<Plugin> plugins = PluginManager.getInstance().getPluginList();
            for (Plugin plugin : plugins) {
                if (plugin != null && plugin.mLifeCycle >= 4) {
                    String apkPath = ApkPathResolver.getApkPath(plugin.mPackageName, plugin.mVersionCode);
                    File apkFile = new File(apkPath);
                    if (!apkFile.exists()) {
                        toDelete.add(plugin.mPackageName);
                    }
                }
            }
            for (String pkg :
                    toDelete) {
                //删除无效插件
                checkPluginPermission(pkg, 0);
            }
        }
    }
}
