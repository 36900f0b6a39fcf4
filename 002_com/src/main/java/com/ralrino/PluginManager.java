/*
 * Holds the declared plugins and drives their startup and installation as a process-wide
 * singleton. Declarations come lazily from plugins.json plus one sub-file per configured class
 * name; every getter loads them on first use, and the map is published only once complete. init
 * runs four stages in order. It copies bundled plugin APKs from assets to the backup directory,
 * then reconciles installed versions against the stored update version. It then queues backup and
 * downloaded files into the priority queue and starts the PluginInstallRunnable workers that drain
 * it, and finally schedules removal of undeclared plugin directories. Results reach listeners
 * through a main-looper handler.
 */
package com.ralrino;

import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.mira.plugin.Plugin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginManager {
    private static final String TAG = "PluginManager";

    private static volatile PluginManager instance;

    /**
     * Double-checked locking. The volatile field makes the fully built instance visible to threads
     * that skip the lock.
     */
    public static PluginManager getInstance() {
        if (instance == null) {
            synchronized (PluginManager.class) {
                if (instance == null) {
                    instance = new PluginManager();
                }
            }
        }
        return instance;
    }

    public static final long DEFAULT_TIMEOUT_MS = 10000; // 10s
    static final long MIN_WAIT_MS = 3 * 1000; // 3s
    static final long MAX_WAIT_MS = 300 * 1000; // 300s

    /**
     * Set only at the end of loadPlugins. If that method throws before then, the next call runs it
     * again.
     */
    private volatile boolean loaded;
    /**
     * Stays -1 until loadPlugins reads the UPDATE_VERSION_CODE meta-data, and stays -1 when that
     * meta-data is missing.
     */
    private int updateVersionCode = -1;
    /**
     * Null until loadPluginConfig succeeds. If plugins.json cannot be read it stays null and every
     * getter retries the load. Once set, it is never replaced.
     */
    private volatile Map<String, Plugin> plugins;
    /**
     * Filled while parsing, including entries whose isValid is false, and never cleared.
     */
    private Set<String> hostModules = new HashSet<>();
    /**
     * Posts listener calls to the main thread, and is also handed to the workers and to the
     * PluginLoader.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * take() returns the largest priority value first. The subtraction cannot overflow for the
     * values 1 and 3 set in installPluginApk.
     */
    private final PriorityBlockingQueue<PluginInstallTask> installQueue = new PriorityBlockingQueue<>(10,
            new Comparator<PluginInstallTask>() {
                // Example: an internal task (3) against a downloaded one (1) gives 1 - 3 = -2, so
                // the internal task comes out of take() first. Equal priorities give 0, which
                // leaves their relative order unspecified.
                public int comparePriority(PluginInstallTask lhs, PluginInstallTask rhs) {
                    return (rhs.priority - lhs.priority);
                }

                @Override
                public int compare(PluginInstallTask pluginApk1, PluginInstallTask pluginApk2) {
                    return comparePriority(pluginApk1, pluginApk2);
                }
            });
    /**
     * Created once, on the first initPluginDirs call, with installThreads threads.
     */
    private ExecutorService installExecutor; // 安装插件队列，包含dexOpt等动作
    private PluginLoader lifeController = new PluginLoader(mHandler);

    /**
     * Read when the workers are built in initPluginDirs, so setInstallCallback must be called
     * before that for the workers to use it.
     */
    private PluginCopyCallback installCallback;

    public interface PluginCopyCallback {
        void onPluginCopied(Plugin plugin, String apkFile, String dexDir);
    }

    /**
     * The order matters. copyBackupPlugins also loads the config and fills the backup directory
     * that initPluginDirs later scans. loadPlugins reconciles versions before any new task is
     * queued. Deletion is only scheduled here, so it runs after the workers have started.
     */
    public void init() {
        copyBackupPlugins();
        loadPlugins();
        initPluginDirs();
        schedulePluginDelete();
    }

    /**
     * 从asset中拷贝插件到本地路径
     */
    public synchronized void copyBackupPlugins() {
        loadPluginConfig();

        if (plugins == null || plugins.isEmpty()) {
            return;
        }

        for (String packageName : plugins.keySet()) {
            String assetName = packageName + ".apk";
            if (PluginStorage.getInstance().hasVersionFile(packageName, 1)) {
                //如果原来已经安装了新版本，则不需要从asset拷贝
                if (getInstalledMaxVersion(packageName) != -1) {
                    PluginLog.i("mira/init", TAG + "copy backup plugin apk fail");
                    notifyPluginState(packageName, true);
                    continue;
                }
            }
            //如果assets里已经存在androidx包，那么assetName应该选择.androidx.apk后缀
            try {
                // hasAndroidxApk looks for one fixed asset name. When that asset exists, every
                // package switches to its own .androidx.apk asset, and a package without such an
                // asset fails the open below.
                if (hasAndroidxApk(HostContext.getAppContext().getAssets())) {
                    assetName = packageName + ".androidx.apk";
                }
                PluginLog.i("mira/init", TAG + "start to copy backup plugin apk");
                InputStream pluginIs = HostContext.getAppContext().getAssets().open(assetName);
                //插件asset信息的存放目录
                File backUpDir = new File(ApkPathResolver.getBackupDir());
                File backUpFile = new File(backUpDir, assetName);
                StreamUtils.copy(pluginIs, new FileOutputStream(backUpFile));
                notifyPluginState(packageName, true);
                PluginLog.i("mira/init", TAG + "copy backup plugin apk success");
            } catch (Exception e) {
                PluginLog.i("mira/init", TAG + "copy backup plugin apk fail");
                notifyPluginState(packageName, false);
            }
        }
    }

    /**
     * An empty or unreadable asset root counts as not present.
     */
    private static boolean hasAndroidxApk(AssetManager assets) {
        try {
            String[] apkNames = assets.list("");
            if (apkNames != null && apkNames.length > 0) {
                for (int i = 0; i < apkNames.length; i++) {
                    if (apkNames[i].equals("com.bytedance.ralrino.real_channel.union.androidx.apk")) {
                        return true;
                    }
                }
                return false;
            } else {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * 已下载的插件目录最大build
     */
    int getInstalledMaxVersion(String packageName) {
        // Only subdirectories named version-<digits> count. Example: with version-3, version-7 and
        // version-x, version-x is filtered out. Version 7 wins only if PluginStorage has a version
        // file for 7 and its APK file exists; otherwise 3 is tried under the same test. The result
        // is -1 when none passes.
        int max = -1;
        String pluginRootPath = ApkPathResolver.getPluginRootDir(packageName);
        File[] files = new File(pluginRootPath).listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname != null && pathname.getName().matches("^version-(\\d+)$");
            }
        });
        if (files != null && files.length > 0) {
            for (File file : files) {
                // The regex guarantees a digit run after the single dash, so element 1 of the
                // split is that number.
                int ver = Integer.parseInt(file.getName().split("-")[1]);
                if (ver > max && PluginStorage.getInstance().hasVersionFile(packageName, ver)) {
                    String apkFilePath = ApkPathResolver.getApkPath(packageName, ver);
                    File originApkFile = new File(apkFilePath);
                    if (originApkFile.exists()) {
                        max = ver;
                    }
                }
            }
        }

        PluginLog.i("mira/init", TAG + " getInstalledMaxVersion" + ", pkg=" + packageName + ", maxVer=" + max);
        return max;
    }

    /**
     * 加载插件信息
     */
    public synchronized void loadPlugins() {
        if (loaded) {
            return;
        }

        TraceTimer trace = TraceTimer.start("mira/init", TAG, "loadPlugins");

        // 1 获取updateVersionCode
        Object metaObj = MetaDataReader.getMetaDataObject(HostContext.getAppContext(), "UPDATE_VERSION_CODE");
        if (metaObj != null) {
            // A meta-data value that is not an Integer makes this cast throw, which leaves loaded
            // false.
            updateVersionCode = (Integer) metaObj;
        }

        // 2 解析plugins.json配置
        if (plugins == null) {
            loadPluginConfig();
        }
        trace.mark("parsePluginsJson");

        // 3 版本检查
        List<Plugin> pluginList = getPluginList();
        // All three flags are read once, so every plugin in the loop is judged against the same
        // values.
        boolean dex2oatFlag = PluginStorage.getInstance().isRomUpdated();
        boolean updateFlag = PluginStorage.getInstance().isVersionValid(updateVersionCode);
        boolean versionFlag = PluginStorage.getInstance().isConfigChanged();
        for (Plugin plugin : pluginList) {

            // 3.1 系统升级时删除优化后的文件
            plugin.deleteIfRomUpdate(dex2oatFlag);

            // 3.2 按需删除插件
            plugin.deleteIfNeeded();

            // 3.3 启动时插件校验
            int installedMaxVersion = plugin.getInstalledMaxVersion();
            boolean isPluginValid = plugin.checkVersionValid(installedMaxVersion, updateVersionCode,
                    updateFlag,
                    versionFlag
            );

            if (isPluginValid) {
                // 3.3.1 更新插件的生命周期
                plugin.updateVersionLifeCycle(installedMaxVersion, 4);
            } else {
                installedMaxVersion = 0; // 标记需要删除最大版本
                plugin.releaseInternalPlugin();
            }

            // 3.3.2 删除其它过期版本
            plugin.deleteOtherExpiredVer(installedMaxVersion);

            PluginLog.i("mira/init", TAG + " loadPlugins result=" + plugin);
        }
        // Saved only after every plugin has been checked, so the flags above were read before the
        // stored value changed.
        PluginStorage.getInstance().saveUpdateVersion(updateVersionCode);

        // 4 预加载插件信息
        if (ProcessUtils3.isMainProcess(HostContext.getAppContext())) {
            // Install state is preloaded only in the main process; other processes skip it.
            PluginStorage.getInstance().loadInstallState();
        }
        trace.mark("loadInstallState");

        loaded = true;
    }

    /**
     * 读取 assets 中的文本文件
     */
    private synchronized String readAssetText(String fileName) {
        // Returns null on any failure, such as a missing asset. The bytes are decoded with the
        // platform default charset by ByteArrayOutputStream.toString().
        try {
            InputStream in = HostContext.getAppContext().getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            StreamUtils.copy(in, out);

            String result = out.toString();
            PluginLog.v("mira/init", TAG + " parsePluginsJson, read " + fileName + ", content=...");
            return result;
        } catch (Exception e) {
            PluginLog.e("mira/init", TAG + " parsePluginsJson read " + fileName + " failed.", e);
        }
        return null;
    }

    /**
     * 解析jsonString
     */
    private synchronized void parsePluginsJson(Map<String, Plugin> map, String jsonString) {
        // Null or empty text adds nothing. Entries that fail isValid are dropped but can still be
        // recorded as host modules. A later entry for the same package replaces an earlier one, so
        // sub-files override plugins.json. A parse error stops at that point and keeps the entries
        // already added.
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }

        try {
            JSONArray array = new JSONArray(jsonString);
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject returns null for elements that are not objects, and those are
                // skipped.
                JSONObject json = array.optJSONObject(i);
                if (json != null) {
                    Plugin plugin = new Plugin(json);
                    if (plugin.isValid()) {
                        map.put(plugin.mPackageName, plugin);
                    }

                    if (plugin.isHostModule()) {
                        hostModules.add(plugin.mPackageName);
                    }
                }
            }

            PluginLog.i("mira/init", TAG + " parsePluginsJson, plugins=[" + (plugins != null ? plugins.size() : 0) + "]");
        } catch (Exception e) {
            PluginLog.e("mira/init", TAG + " parsePluginsJson failed.", e);
        }
    }

    // 解析插件配置
    private synchronized void loadPluginConfig() {
        // Does nothing once the map exists. When plugins.json cannot be read, plugins stays null
        // and no sub-file is read.
        if (plugins != null) {
            return;
        }

        // 1 解析主 APK 插件配置
        String json = readAssetText("plugins.json");
        if (json != null) {
            ConcurrentHashMap<String, Plugin> map = new ConcurrentHashMap<>();
            parsePluginsJson(map, json);

            // 2 解析子 APK 插件配置
            MiraParam miraConfig = MiraManager.getInstance().getConfig();
            // The config is used here without a null check, so it must be set before the first
            // load. Each class name adds plugins-<name>.json, and a missing file reads as null and
            // is skipped.
            Set<String> withoutHookClasses = miraConfig.getWithoutHookClasses();
            if (withoutHookClasses != null) {
                for (String className : withoutHookClasses) {
                    String subJson = readAssetText("plugins-" + className + ".json");
                    if (!TextUtils.isEmpty(subJson)) {
                        parsePluginsJson(map, subJson);
                    }
                }
            }

            // Assigned only after all files are parsed, so a reader never sees a half-filled map.
            plugins = map;
        }
    }

    /**
     * Never returns null. It returns a copy of the values, or an empty list when the config could
     * not be loaded, so changing the returned list does not touch the map.
     */
    public List<Plugin> getPluginList() {
        if (plugins == null) {
            loadPluginConfig();
        }

        if (plugins != null) {
            return new ArrayList<>(plugins.values());
        }

        return new ArrayList<>();
    }

    /**
     * Returns null for a null name, for an undeclared package, or when the config could not be
     * loaded.
     */
    public Plugin getPlugin(String packageName) {
        if (packageName == null) {
            return null;
        }

        if (plugins == null) {
            loadPluginConfig();
        }

        if (plugins != null) {
            return plugins.get(packageName);
        }

        return null;
    }

    public boolean isPluginInternal(String packageName) {
        Plugin plugin = getPlugin(packageName);
        if (plugin == null) {
            return false;
        }

        return plugin.isInternalPlugin();
    }

    /**
     * Does not trigger loading, so before the first load it returns false for every name.
     */
    public boolean isHostModule(String packageName) {
        return hostModules.contains(packageName);
    }

    /**
     * Runs only in the main process. Bundled copies in the backup directory are queued before
     * downloaded files, and both are queued before the workers start. The queue's priority order,
     * not this order, decides which task runs first.
     */
    private void initPluginDirs() {
        if (!ProcessUtils3.isMainProcess(HostContext.getAppContext())) {
            return;
        }

        // 1 内置包安装
        File assetsDir = new File(ApkPathResolver.getBackupDir());
        installPluginDir(assetsDir);

        // 2 Download 目录下的插件更新
        String downloadDir = ApkPathResolver.getExternalDownloadDir();
        if (!TextUtils.isEmpty(downloadDir)) {
            installPluginDir(new File(downloadDir));
        }

        // 3 启动 install 队列
        int installThreads = MiraManager.getInstance().getConfig().getInstallThreads();
        if (installExecutor == null) {
            installExecutor = ThreadPools2.newFixedPool(installThreads);
        }
        // Starts one worker per thread. Each runs an endless loop, so each holds its pool thread.
        for (int i = 0; i < installThreads; i++) {
            installExecutor.execute(new PluginInstallRunnable(installQueue, mHandler, installCallback));
        }
    }

    /**
     * 将目录下的插件包加入安装队列，非插件包文件会被删除
     */
    private void installPluginDir(File dir) {

        PluginLog.i("mira/init", TAG + " listPluginDownloadDir, dir = " + dir);

        // listFiles is used only for the filter's side effects. The filter returns false, so the
        // returned array is empty and ignored. Files ending in .apk, .so or .jar are queued, and
        // every other entry is deleted. A missing directory lists nothing.
        dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pluginApk) {
                // 仅插件包需要加入更新队列
                if (pluginApk != null
                        && (pluginApk.getName().endsWith(".apk")
                        || pluginApk.getName().endsWith(".so")
                        || pluginApk.getName().endsWith(".jar"))) {
                    installPluginApk(pluginApk);
                } else { // 非插件包需要删除掉
                    FileUtils.deleteFile(pluginApk.getAbsolutePath());
                    PluginLog.w("mira/init", TAG + " installPluginDir deleted : " + pluginApk);
                }
                return false;
            }
        });
    }

    /**
     * Drops the file with a warning, leaving it on disk, when it is null, cannot be read as a
     * package, or names an undeclared plugin. Internal plugins get priority 3 and downloaded ones
     * get priority 1.
     */
    public void installPluginApk(File pluginApkFile) {
        if (pluginApkFile == null) {
            PluginLog.w("mira/install", TAG + " pluginApk is null : " + pluginApkFile);
            return;
        }

        PackageInfo pi = ApkInfoReader.getPackageInfo(pluginApkFile);
        if (pi == null) {
            PluginLog.w("mira/install", TAG + " pluginApk is null : " + pluginApkFile);
            return;
        }

        PluginInstallTask pluginApk = new PluginInstallTask();
        pluginApk.mPackageName = pi.packageName;
        pluginApk.mVersionCode = pi.versionCode;
        pluginApk.apkFile = pluginApkFile;

        Plugin plugin = getPlugin(pluginApk.mPackageName);
        if (plugin == null) {
            PluginLog.w("mira/install", TAG + " pluginApk is null : " + pluginApkFile);
            return;
        }

        if (plugin.isInternalPlugin()) { // 内置包，优先级最高
            pluginApk.priority = 3;
        } else { // 下载包，优先级普通
            pluginApk.priority = 1;
        }
        // Raised before the task becomes visible to the workers, so the matching decrement in
        // PluginInstallRunnable can never run first.
        plugin.installingCount.incrementAndGet();
        PluginLog.i("mira/install", TAG + " add pluginApk in queue : " + pluginApkFile);

        installQueue.add(pluginApk);
    }

    public void setInstallCallback(PluginCopyCallback callback) {
        installCallback = callback;
    }

    /**
     * Only records a deletion mark in PluginStorage for a declared plugin; nothing is removed from
     * disk here. Undeclared names are ignored.
     */
    public void delete(String packageName) {
        Plugin plugin = getPlugin(packageName);
        if (plugin != null) {
            PluginStorage.getInstance().markDeleted(packageName);
            PluginLog.w("mira/install", TAG + " mark deleted : " + packageName);
        }
    }

    /**
     * A one-shot schedule that runs PluginDeleteRunnable 120 seconds later, only in the main
     * process and only when the config enables it.
     */
    private void schedulePluginDelete() {
        if (ProcessUtils3.isMainProcess(HostContext.getAppContext())
                && MiraManager.getInstance().getConfig().getEnableDeleteUndeclaredPlugin()) {
            ThreadPools2.scheduler.schedule(new PluginDeleteRunnable(), 120, TimeUnit.SECONDS);
            PluginLog.i("mira/init", TAG + " schedule delete plugin after 120s");
        }
    }

    public void clearPluginState(String packageName) {
        lifeController.loadPluginsByClassName(packageName);
    }

    /**
     * 判断插件是否正常运行，已废弃
     */
    @Deprecated
    public boolean isPluginRunningLegacy(String packageName) {
        // Makes the same call as isPluginRunning.
        return lifeController.loadPlugin(packageName);
    }

    /**
     * 判断插件是否正常运行
     */
    public boolean isPluginRunning(String packageName) {
        return lifeController.loadPlugin(packageName);
    }

    /**
     * 判断插件是否激活
     */
    public boolean isPluginActive(String packageName) {
        // A plugin is active when its lifecycle is 8, the value updatePluginState leaves untouched
        // when a newer version installs. An undeclared package is never active.
        Plugin plugin = getPlugin(packageName);
        return plugin != null && plugin.mLifeCycle == 8;
    }

    /**
     * 获取宿主配置的updateVersionCode
     */
    public int getUpdateVersionCode() {
        return updateVersionCode;
    }

    /**
     * Posts to the main thread so that callers on other threads do not wait. The listener list is
     * read when the message runs. copyBackupPlugins calls this once per package.
     */
    public void notifyPluginState(final String pkg, final boolean state) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                List<PluginCopyListener> listeners = MiraManager.getInstance().getStateListeners();
                if (listeners != null && listeners.size() > 0) {
                    for (PluginCopyListener listener : listeners) {
                        listener.onCopyResult(pkg, state);
                    }
                }
            }
        });
    }
}
