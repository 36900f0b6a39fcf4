/*
 * Loads plugin packages on demand into the running process and starts each one the way an
 * installed app is started. loadPlugin finds a plugin, takes its state from the main process,
 * waits out an install in progress, and resolves the plugin while holding the plugin's monitor. It
 * then calls launchPluginApp. launchPluginApp gets a loaded-APK object, builds a class loader,
 * optionally loads resources, patches the object's fields by reflection, installs content
 * providers and creates the Application. The static pluginClassLoaders map, keyed by package name,
 * is the shared state: only launchPluginApp writes it, and the lookups and registerReceivers read
 * it.
 */
package com.ralrino;

import android.app.Application;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bytedance.mira.core.PluginClassLoader;
import com.bytedance.mira.plugin.Plugin;
import com.bytedance.mira.pm.ReceiverInfo;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginLoader {
    private static final String TAG = "PluginLoader";
    /**
     * Comes from the constructor; loadPlugin posts onPluginActive callbacks here, so the listeners
     * run on this handler's thread and not on the loading thread.
     */
    private Handler mHandler;
    /**
     * Bound to the main looper so launchPluginApp can hand makeApplication to the main thread when
     * it is called from a background thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Package name to class loader for each plugin launched in this process; filled in
     * launchPluginApp and never cleared here. As a ConcurrentHashMap it can be read from other
     * threads during a launch, but it rejects null keys and values.
     */
    public static Map<String, PluginClassLoader> pluginClassLoaders = new ConcurrentHashMap<>(1);

    /**
     * Returns null until the package has been launched in this process; a null pkg throws
     * NullPointerException from the concurrent map.
     */
    public static PluginClassLoader getPluginClassLoader(String pkg) {
        return pluginClassLoaders.get(pkg);
    }

    /**
     * containsValue compares with equals and throws on null, while the loop returns a key only for
     * the identical loader; when nothing matches the result is null. The cost grows with the
     * number of launched plugins.
     */
    public static String findPackageName(PluginClassLoader classLoader) {
        if (pluginClassLoaders.containsValue(classLoader)) {
            for (Map.Entry<String, PluginClassLoader> entry : pluginClassLoaders.entrySet()) {
                if (entry.getValue() == classLoader) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    /**
     * The handler given here decides the thread on which listeners hear about activation.
     */
    PluginLoader(Handler handler) {
        mHandler = handler;
    }

    /**
     * Loads each listed plugin whose main package, or failing that one of its extra packages,
     * prefixes className with a dot after it. The dot keeps siblings apart: with package a.b, the
     * class a.b.C matches but a.bc.C does not. Plugins at lifecycle 8, the value loadPlugin sets
     * after a successful launch, are skipped.
     */
    void loadPluginsByClassName(String className) {
        List<Plugin> plugins = PluginManager.getInstance().getPluginList();
        for (Plugin plugin : plugins) {
            if (plugin == null || plugin.mLifeCycle == 8) {
                continue;
            }
            String pluginPackage = plugin.mPackageName;
            if (className.startsWith(pluginPackage + ".")) {
                PluginLog.info("mira/load", "PluginLoader loadPluginsByClassName, class = " + className +
                        ", pluginPkg + " + plugin.mPackageName);
                loadPlugin(pluginPackage);
            } else {
                // Extra packages are checked only when the main package did not match, and each
                // matching extra package triggers its own loadPlugin call.
                for (String pluginExtraPackage : plugin.mExtraPackages) {
                    if (className.startsWith(pluginExtraPackage + ".")) {
                        PluginLog.info("mira/load", "PluginLoader loadPluginsByClassName, class = " + className +
                                ", pluginExtraPackage + " + pluginExtraPackage);
                        loadPlugin(pluginPackage);
                    }
                }
            }
        }
    }

    /**
     * Returns true when the plugin ends up active. Returns false when it is unknown, still
     * uninstalled after the wait, or inactive after resolve and launch. isActive is checked both
     * before and after the install wait, so an install that finishes during the wait can return
     * early. Resolve and launch run while holding the plugin's monitor, so a second caller for the
     * same plugin waits and then finds the state already changed.
     */
    boolean loadPlugin(String pluginPackage) {

        PluginLog.info("mira/load", "PluginLoader loadPlugin, pkg = " + pluginPackage);
        final Plugin plugin = PluginManager.getInstance().getPlugin(pluginPackage);
        if (plugin == null) {
            PluginLog.warn("mira/load", "PluginLoader loadPlugin, plugin == null, pkg = " + pluginPackage);
            return false;
        }

        // update plugin status in current process
        modifyStatusFromMainProcess(plugin, pluginPackage);

        if (plugin.isActive()) {
            PluginLog.warn("mira/load", "PluginLoader loadPlugin, ACTIVE, " + pluginPackage);
            return true;
        }

        // wait for a running install of this plugin to finish
        waitInstallIfNeed(plugin);

        // A failed or timed-out install leaves the plugin uninstalled, so no resolve or launch is
        // tried.
        if (plugin.isUninstalled()) {
            PluginLog.warn("mira/load", "PluginLoader loadPlugin, UN_INSTALLED, " + pluginPackage);
            return false;
        }

        if (plugin.isActive()) {
            PluginLog.warn("mira/load", "PluginLoader loadPlugin, ACTIVE, " + pluginPackage);
            return true;
        }

        synchronized (plugin) {
            // The trace covers both resolve and launch; its duration goes with the success report.
            PerfTrace perfTrace = PerfTrace.start("mira/load", TAG, "loadPlugin:" + pluginPackage);
            MonitorReporter2.getInstance().report(30000, plugin.mPackageName,
                    plugin.mVersionCode, System.currentTimeMillis());
            // The lifecycle is 5 during the resolve, then 7 on success or 6 on failure. On failure
            // an exception holding the current stack is built only to be reported; it is never
            // thrown.
            if (plugin.isUnresolved()) {
                plugin.mLifeCycle = 5;
                boolean result = PluginResolver.getInstance().resolvePlugin(plugin);
                if (result) {
                    plugin.mLifeCycle = 7;
                } else {
                    plugin.mLifeCycle = 6;
                    StackTraceElement[] elements = Thread.currentThread().getStackTrace();
                    RuntimeException exception = new RuntimeException("plugin:" + plugin.mPackageName + " versionCode:" + plugin.mVersionCode + "resolve failed.");
                    exception.setStackTrace(elements);
                    MonitorReporter2.getInstance().report(32001, plugin.mPackageName,
                            plugin.mVersionCode, exception, System.currentTimeMillis());
                }
                perfTrace.addStep("resolve:" + result);
            }

            // A launch is tried only in the exact resolved state, with the application info
            // fetched using flags 0. Success sets lifecycle 8 and reports the trace duration;
            // failure reports a separate code and leaves the lifecycle unchanged.
            if (plugin.isResolvedExactly()) {
                ApplicationInfo pluginAppInfo = PluginResolver.getInstance().getApplicationInfo(pluginPackage, 0);
                boolean pluginLaunched = launchPluginApp(pluginAppInfo, null);
                perfTrace.finishStep("launchPluginApp:" + pluginLaunched);
                if (pluginLaunched) {
                    plugin.mLifeCycle = 8;
                    MonitorReporter2.getInstance().report(31000, plugin.mPackageName,
                            plugin.mVersionCode, perfTrace.getDuration(), System.currentTimeMillis());
                } else {
                    StackTraceElement[] elements = Thread.currentThread().getStackTrace();
                    RuntimeException exception = new RuntimeException("plugin:" + plugin.mPackageName + " versionCode:" + plugin.mVersionCode + "load failed.");
                    exception.setStackTrace(elements);
                    MonitorReporter2.getInstance().report(32000, plugin.mPackageName,
                            plugin.mVersionCode, exception, System.currentTimeMillis());
                }
            }
        }

        PluginLog.info("mira/load", "PluginLoader loadFinished, " + plugin);

        // isActive is read again so that a failed launch posts nothing. Callbacks run after the
        // plugin monitor is released.
        if (plugin.isActive()) {
            PluginLog.debug("mira/load", "PluginLoader postResult, ACTIVE " + plugin.mPackageName);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    List<PluginListener> pluginListeners = MiraManager.getInstance().getPluginListeners();
                    if (pluginListeners != null && pluginListeners.size() > 0) {
                        for (PluginListener l : pluginListeners) {
                            // 兼容common_plugin
                            if (!plugin.mCommonPlugin) {
                                // A plugin that is not common passes, as its second argument, the
                                // int in the host's meta-data under dep_common_plugin_version for
                                // this package; a common plugin passes its own version code twice.
                                l.onPluginActive(plugin.mPackageName, MetaDataReader.getMetaDataIntFor(HostContext.getAppContext(), "dep_common_plugin_version", plugin.mPackageName), plugin.mVersionCode);
                            } else {
                                l.onPluginActive(plugin.mPackageName, plugin.mVersionCode, plugin.mVersionCode);
                            }
                        }
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Acts only in a process that is not the main one and only when the local copy is marked
     * uninstalled. If the main-process copy is installed, the local lifecycle becomes 7 when that
     * copy is resolved and 4 otherwise. In every other case the plugin is left as it is.
     */
    private void modifyStatusFromMainProcess(Plugin plugin, String pluginPackage) {
        if (!ProcessUtils3.isMainProcess(HostContext.getAppContext()) && plugin.isUninstalled()) {
            Plugin mainProcessPlugin = PluginResolver.findPlugin(pluginPackage);
            if (mainProcessPlugin != null && mainProcessPlugin.isInstalled()) {
                if (mainProcessPlugin.isResolved()) {
                    plugin.mLifeCycle = 7;
                } else {
                    plugin.mLifeCycle = 4;
                }
                PluginLog.info("mira/load", "PluginLoader modifyStatusFromMainProcess, RESOLVED, pkg = " + pluginPackage);
            }
        }
    }

    /**
     * The timeout is 3 s on the main thread when getInjected is true, the configured value on the
     * main thread otherwise, and 5 min on any other thread. A configured 0 makes Object.wait block
     * with no limit, and a negative value throws. The install state and installingCount are
     * checked again while holding waitLock, so an install that ended before the lock was taken
     * costs no wait. Any throwable, InterruptedException included, is logged and swallowed, and
     * the caller checks state again.
     */
    private void waitInstallIfNeed(Plugin plugin) {
        if (plugin.isInstalling()) {
            try {
                long waitTime;
                if (Looper.getMainLooper() == Looper.myLooper()) { // UI thread
                    if (MiraManager.getInstance().getInjected()) {
                        waitTime = 3000L;
                    } else {
                        waitTime = MiraManager.getInstance().getConfig().getLoadPluginWaitTimeout();
                    }
                } else { // other background thread
                    waitTime = 300000L;
                }
                synchronized (plugin.waitLock) {
                    PluginLog.info("mira/load", "PluginLoader waitInstallIfNeed, pkg = " +
                            plugin.mPackageName + ", time = " + waitTime);
                    if (plugin.isInstalling() && plugin.installingCount.get() > 0) {
                        plugin.waitLock.wait(waitTime);
                    }
                }
            } catch (Throwable t) {
                PluginLog.error("mira/load", "PluginLoader waitInstallIfNeed failed, pkg = " +
                        plugin.mPackageName, t);
            }
        }
    }

    /**
     * Static synchronized, so launches of different plugins run one at a time on the class lock.
     * componentInfo may be null, as loadPlugin passes it; when given, its processName names the
     * process and selects providers. Each failure after getLoadedApk calls removePackage for the
     * package name before returning false.
     */
    public static synchronized boolean launchPluginApp(final ApplicationInfo pluginAppInfo, ComponentInfo componentInfo) {
        if (pluginAppInfo == null || TextUtils.isEmpty(pluginAppInfo.className)) {
            PluginLog.warn("mira/load", "PluginLoader launchPluginApp, pluginAppInfo empty, " + pluginAppInfo);
            return false;
        }

        Map<String, Object> packages = ActivityThreadHelper.getPackages();
        if (packages == null) {
            PluginLog.error("mira/load", "PluginLoader launchPluginApp, get ActivityThread.mPackages failed, " + pluginAppInfo.packageName);
            return false;
        }

        // An entry already present in the package map counts as an earlier launch: the
        // class-loader map, the providers and the Application are left as they are.
        if (packages.containsKey(pluginAppInfo.packageName)) {
            PluginLog.info("mira/load", "PluginLoader launchPluginApp, already launched, " + pluginAppInfo.packageName);
            return true;
        }

        final Object loadedApk = ActivityThreadHelper.getLoadedApk(pluginAppInfo);
        if (loadedApk == null) {
            PluginLog.error("mira/load", "PluginLoader launchPluginApp, loadedApk is null, " + pluginAppInfo.packageName);
            return false;
        }

        // When the info has no APK path, the path is rebuilt from the installed version code, and
        // the launch aborts if that still yields nothing.
        if (TextUtils.isEmpty(pluginAppInfo.sourceDir)) {
            // resolve pluginAppInfo.sourceDir from the installed version
            int versionCode = PluginResolver.getInstalledVersionCode(pluginAppInfo.packageName);
            pluginAppInfo.sourceDir = ApkPathResolver.resolveApkPath(pluginAppInfo.packageName, versionCode);
            if (TextUtils.isEmpty(pluginAppInfo.sourceDir)) {
                PluginLog.error("mira/load", "PluginLoader launchPluginApp, pluginAppInfo.sourceDir is empty, " +
                        pluginAppInfo.packageName);
                ActivityThreadHelper.removePackage(pluginAppInfo.packageName);
                return false;
            }
        }

        // LocalPlugin package name
        final String pluginPkgName = pluginAppInfo.packageName;
        // This host package name, not the plugin's own, is written into the loaded-APK object's
        // mPackageName below and passed to makeApplication.
        final String hostPkgName = PluginResolver.getHostPackageName(pluginPkgName);

        // The dex cache sits beside the native library directory: for nativeLibraryDir /x/p/lib
        // the cache is /x/p/dalvik-cache. A null nativeLibraryDir makes new File throw
        // NullPointerException.
        File nativeLibraryFile = new File(pluginAppInfo.nativeLibraryDir);
        File cacheFile = new File(nativeLibraryFile.getParentFile(), "dalvik-cache");
        PluginClassLoader classLoader = createPluginClassLoader(pluginAppInfo, cacheFile);
        if (classLoader == null) {
            ActivityThreadHelper.removePackage(pluginAppInfo.packageName);
            return false;
        }

        Resources resources = null;
        // add host resources
        MiraParam config = MiraManager.getInstance().getConfig();
        // Resources load only when the resolver says the plugin shares resources and the config is
        // absent or allows sharing; otherwise resources stays null and mResources is left
        // unchanged.
        if ((config == null || config.getShareRes()) && PluginResolver.shareResources(pluginAppInfo.packageName)) {
            resources = addHostResources(pluginAppInfo);
            if (resources == null) {
                PluginLog.error("mira/load", "PluginLoader launchPluginApp, addHostResources failed, " +
                        pluginAppInfo.packageName);
                ActivityThreadHelper.removePackage(pluginAppInfo.packageName);
                return false;
            }
        }

        // The fields are written one after another with no undo, so an IllegalAccessException
        // partway leaves the earlier writes in place while the package entry is removed.
        try {
            // Step 1: instead of pluginPkgName with hostPkgName in loadedApk.mPackageName
            ReflectUtils.writeField(loadedApk, "mPackageName", hostPkgName);
            PluginLog.info("mira/load", "PluginLoader launchPluginApp hook replace loadedApk.mPackageName=hostPkgName, " +
                    pluginAppInfo.packageName);
            // Step 2: replace loadedApk.mClassLoader with the host class loader
            ReflectUtils.writeField(loadedApk, "mClassLoader", HostContext.getAppContext().getClassLoader());
            PluginLog.info("mira/load", "PluginLoader launchPluginApp hook replace loadedApk.mClassLoader=hostClassLoader, " +
                    pluginAppInfo.packageName);
            if (resources != null) {
                ReflectUtils.writeField(loadedApk, "mResources", resources);
                PluginLog.info("mira/load", "PluginLoader launchPluginApp hook replace loadedApk.mResources=" +
                        resources + ", " + pluginAppInfo.packageName);
            }
        } catch (IllegalAccessException e) {
            PluginLog.error("mira/load", "PluginLoader launchPluginApp, hook replace loadedApk failed, " +
                    pluginAppInfo.packageName);
            ActivityThreadHelper.removePackage(pluginAppInfo.packageName);
            return false;
        }

        // The loader is published only after the fields are patched. From this point
        // registerReceivers can find it, and it also becomes the context class loader of the
        // calling thread.
        pluginClassLoaders.put(pluginAppInfo.packageName, classLoader);
        Thread.currentThread().setContextClassLoader(classLoader);
        PluginLog.info("mira/load", "PluginLoader launchPluginApp set currentThread ContextClassLoader, " + pluginAppInfo.packageName);

        // set process name
        if (componentInfo != null) {
            // The process name changes only when a component is given.
            ProcessUtils3.setArgV0(componentInfo.processName);
            PluginLog.info("mira/load", "PluginLoader launchPluginApp Process.setArgV0(" +
                    componentInfo.processName + "), " + pluginAppInfo.packageName);
        }

        // install content providers
        final String processName = componentInfo != null ? componentInfo.processName : pluginAppInfo.processName;
        // Providers are installed right away on the calling thread, before makeApplication runs; a
        // background caller only queues makeApplication.
        installContentProviders(HostContext.getAppContext(), pluginAppInfo.packageName, processName);

        // Off the main thread the Application is created later, so launchPluginApp returns true
        // before the Application and its receivers exist.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            makeApplication(loadedApk, processName, hostPkgName, pluginAppInfo);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    makeApplication(loadedApk, processName, hostPkgName, pluginAppInfo);
                }
            });
        }

        return true;
    }

    /**
     * An existing loader for the package is reused. Otherwise, five hard-coded packages and any
     * plugin flagged mLoadAsHostClass get a SharedClassLoader, and the rest get a
     * PluginClassLoader. Every new loader reads the APK at sourceDir, uses the given cache path
     * and native library directory, and has the system class loader as its parent.
     */
    private static PluginClassLoader createPluginClassLoader(ApplicationInfo pluginAppInfo, File cacheFile) {
        PluginClassLoader classLoader = pluginClassLoaders.get(pluginAppInfo.packageName);
        if (classLoader == null) {
            if ("com.ss.android.video".equals(pluginAppInfo.packageName)
                    || "com.ss.android.wenda".equals(pluginAppInfo.packageName)
                    || "com.ss.android.ugc".equals(pluginAppInfo.packageName)
                    || "com.bytedance.concernrelated".equals(pluginAppInfo.packageName)
                    || "com.ss.android.dynamicdocker".equals(pluginAppInfo.packageName)) {
                classLoader = new SharedClassLoader(pluginAppInfo.sourceDir, cacheFile.getPath(), pluginAppInfo.nativeLibraryDir,
                        ClassLoader.getSystemClassLoader());
            } else {
                Plugin plugin = PluginResolver.findPlugin(pluginAppInfo.packageName);
                if (plugin != null && plugin.mLoadAsHostClass) {
                    classLoader = new SharedClassLoader(pluginAppInfo.sourceDir, cacheFile.getPath(), pluginAppInfo.nativeLibraryDir,
                            ClassLoader.getSystemClassLoader());
                } else {
                    classLoader = new PluginClassLoader(pluginAppInfo.sourceDir, cacheFile.getPath(), pluginAppInfo.nativeLibraryDir,
                            ClassLoader.getSystemClassLoader());
                }
            }
        }
        PluginLog.info("mira/load", "PluginLoader createPluginClassLoader, " + pluginAppInfo.packageName +
                " >> " + classLoader);
        return classLoader;
    }

    /**
     * Loads the plugin's resources from its APK. When the platform supports resource updates, it
     * also registers a callback that applies each configuration change to them using the host's
     * current display metrics. Nothing here unregisters the callback, so the Resources live as
     * long as the app context does. A null result makes launchPluginApp fail.
     */
    private static Resources addHostResources(ApplicationInfo pluginAppInfo) {
        final Resources pluginResources = ConfigManager.getInstance().loadResources(
                pluginAppInfo.sourceDir, pluginAppInfo.packageName);
        if (pluginResources != null && AndroidPlatform.isResourceUpdateSupported()) {
            HostContext.getAppContext().registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    DisplayMetrics metrics = HostContext.getAppContext().getResources().getDisplayMetrics();
                    pluginResources.updateConfiguration(newConfig, metrics);
                }

                @Override
                public void onLowMemory() {

                }
            });
        }
        return pluginResources;
    }

    /**
     * Removes each plugin provider whose authority the host package manager already resolves, so
     * the existing provider stays in use. The loop also sets applicationInfo.packageName to the
     * host package before the remaining list is passed to ActivityThreadHelper. A null or empty
     * list does nothing, and the result is always true.
     */
    private static boolean installContentProviders(Context hostContext, String pluginPkgName,
                                                   String pluginProcessName) {
        List<ProviderInfo> pluginProviders = PluginResolver.getProviders(pluginPkgName, pluginProcessName, 0);
        if (pluginProviders != null && pluginProviders.size() > 0) {
            Iterator<ProviderInfo> it = pluginProviders.iterator();
            while (it.hasNext()) {
                ProviderInfo providerInfo = it.next();
                ProviderInfo hostProviderInfo = hostContext.getPackageManager().resolveContentProvider(providerInfo.authority,
                        16777216);
                if (hostProviderInfo != null) {
                    it.remove();
                }
                if (providerInfo != null && !TextUtils.equals(providerInfo.applicationInfo.packageName,
                        hostContext.getPackageName())) {
                    providerInfo.applicationInfo.packageName = hostContext.getPackageName();
                }
            }
            ActivityThreadHelper.installProviders(hostContext, pluginProviders);
            PluginLog.info("mira/load", "PluginLoader installContentProviders, " + pluginProviders +
                    ", " + pluginPkgName);
        }
        return true;
    }

    /**
     * Creation, the external-dir redirect and onCreate each run in their own try block, so a
     * failure in one still lets the next run. An existing mApplication causes an early return, so
     * onCreate is not run twice. The third argument is the host package name that launchPluginApp
     * got from the resolver.
     */
    private static void makeApplication(final Object loadedApk, String processName, CharSequence pluginPkgName,
                                        ApplicationInfo applicationInfo) {
        Application app = null;
        PluginLog.debug("mira/load", "PluginLoader makeApplication, " + applicationInfo.packageName);
        // Step 3: create Application
        try {
            app = (Application) ReflectUtils.readField(loadedApk, "mApplication");
            if (app != null) {
                PluginLog.warn("mira/load", "PluginLoader makeApplication, loadedApk.mApplication=null, " +
                        applicationInfo.packageName);
                return;
            }
            PluginLog.info("mira/load", "PluginLoader loadedApk.makeApplication(false, null), " +
                    applicationInfo.packageName);
            Class<?>[] parameterTypes = {boolean.class, Instrumentation.class};
            MethodInvoker.invokeMethod(loadedApk, "makeApplication",
                    new Object[]{false, null}, parameterTypes);
            // Receivers are registered only if makeApplication did not throw, and after the
            // Application exists.
            PluginLoader.registerReceivers(applicationInfo);
        } catch (Throwable t) {
            PluginLog.error("mira/load", "PluginLoader makeApplication failed, pkg = " +
                    applicationInfo.packageName, t);
        }

        // Step 4: reflect mExternalFilesDir and mExternalCacheDir in ContextImpl
        try {
            app = (Application) ReflectUtils.readField(loadedApk, "mApplication");
            PluginLog.info("mira/load", "PluginLoader loadedApk.mApplication = " + app + ", " +
                    applicationInfo.packageName);
            // The redirect runs only when the resolver's host package name differs from this app's
            // own package.
            if (!TextUtils.equals(pluginPkgName, HostContext.getAppContext().getPackageName())) {
                PluginLog.info("mira/load", "PluginLoader hackExternalDirsInContextImpl, " +
                        "mExternalFilesDir and mExternalCacheDir, " + applicationInfo.packageName);
                ExternalDirsHacker.hackExternalDirs(app.getBaseContext());
            }
        } catch (Exception e) {
            PluginLog.error("mira/load", "PluginLoader hackExternalDirsInContextImpl failed.", e);
        }

        // Step 5: call Application.onCreate()
        try {
            // Step 4.1: make sure MiraInstrumentation initialized and hooked correctly
            PluginLog.debug("mira/load", "PluginLoader ensure MiraInstrumentation hook, " +
                    applicationInfo.packageName);
            // Called before onCreate so the instrumentation hook is in place when the plugin
            // Application starts.
            MiraManager.callHooks("installInstrumentation");
            PluginLog.info("mira/load", "PluginLoader callApplicationOnCreate(pluginApplication), " +
                    applicationInfo.packageName);
            // callApplicationOnCreate is called on the object from getInstrumentation, with the
            // Application read in step 4.
            Object activityThread = ActivityThreadHelper.getInstrumentation();
            Class<?>[] parameterTypes = {Application.class};
            MethodInvoker.invokeMethod(activityThread, "callApplicationOnCreate",
                    new Object[]{app}, parameterTypes);
        } catch (Exception e) {
            PluginLog.error("mira/load", "PluginLoader callApplicationOnCreate failed, pkg = " +
                    applicationInfo.packageName, e);
        }
    }

    /**
     * A declared receiver is skipped when the host package manager already resolves a component
     * with that class name in the host package. Otherwise it is built through the plugin's class
     * loader from pluginClassLoaders, which launchPluginApp fills before makeApplication runs, and
     * registered on the app context. Failures are logged per receiver and the loop carries on.
     */
    private static void registerReceivers(ApplicationInfo appInfo) {
        List<ReceiverInfo> receiverInfos = PluginResolver.getReceivers(appInfo.packageName, 0);
        if (receiverInfos != null && receiverInfos.size() > 0) {
            ClassLoader classLoader = pluginClassLoaders.get(appInfo.packageName);
            PackageManager packageManager = HostContext.getAppContext().getPackageManager();

            for (ReceiverInfo receiverInfo : receiverInfos) {
                String packageName = HostContext.getAppContext().getPackageName();
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, receiverInfo.name));
                List<ResolveInfo> components = packageManager.queryBroadcastReceivers(intent, 16842752);

                if (components != null && components.size() > 0) {
                    continue;
                }

                try {
                    // newInstance needs an accessible no-argument constructor. The same instance
                    // is registered once for each of its filters, and nothing here unregisters it.
                    BroadcastReceiver receiver = (BroadcastReceiver) classLoader.loadClass(receiverInfo.name).newInstance();
                    for (IntentFilter intentFilter : receiverInfo.intentFilters) {
                        HostContext.getAppContext().registerReceiver(receiver, intentFilter);
                    }
                    PluginLog.info("mira/load", "PluginLoader registerReceivers, " + receiver + ", " + appInfo.packageName);
                } catch (Exception e) {
                    PluginLog.error("mira/load", "PluginLoader registerReceivers failed, " + receiverInfo.name + "pkg = " + appInfo.packageName, e);
                }
            }
        }
    }
}
