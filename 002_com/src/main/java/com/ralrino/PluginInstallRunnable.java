/*
 * Runs one install worker. It blocks on the priority queue it shares with PluginManager, takes the
 * next task, and installs it while holding that plugin's installLock, so two workers never install
 * the same plugin at once. Installation is a fixed chain of steps in installPlugin. Each checking
 * or copying step reports its own monitor code and throws InstallException, which stops the chain.
 * Afterwards the worker updates the plugin's lifecycle, posts the result to listeners through the
 * handler, and decrements installingCount with a notify on waitLock, so threads waiting on pending
 * installs can re-check. PluginManager starts several of these workers on one queue.
 */
package com.ralrino;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.bytedance.mira.core.PluginClassLoader;
import com.bytedance.mira.plugin.Plugin;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Mira 安装线程
 */
public class PluginInstallRunnable implements Runnable {
    private static final String TAG = "PluginInstallRunnable";

    /**
     * Shared by every worker and filled only by PluginManager.installPluginApk; this class only
     * takes from it.
     */
    private PriorityBlockingQueue<PluginInstallTask> taskQueue;
    /**
     * PluginManager passes a main-looper handler, so install listeners run on the main thread and
     * not on this worker.
     */
    private Handler mHandler;
    /**
     * May be null, which notifyCallback checks. The value is fixed when the worker is built, so a
     * later setInstallCallback does not reach this worker.
     */
    private PluginManager.PluginCopyCallback installCallback;

    PluginInstallRunnable(PriorityBlockingQueue<PluginInstallTask> queue, Handler handler,
                          PluginManager.PluginCopyCallback callback
    ) {
        taskQueue = queue;
        mHandler = handler;
        installCallback = callback;
    }

    /**
     * 安装步骤：
     * 1. 清空安装目录
     * 2. 校验插件包签名
     * 3. 校验插件的abi是否与宿主abi一致，不一致则不允许安装
     * 4. 校验插件声明的权限
     * 5. 拷贝安装包
     * 6. 拷贝so
     * 7. 执行dex2oat
     * 8. 更新安装状态
     */
    @Override
    public void run() {
        // The loop has no exit, and the catch below swallows every Throwable, so the worker keeps
        // its pool thread for the life of the process.
        while (true) {
            try {
                PluginLog.d("mira/install", TAG + " await queue, " + Thread.currentThread().getName());

                // Blocks until a task arrives. With the queue's comparator, the task with the
                // largest priority value comes out first.
                PluginInstallTask task = taskQueue.take();
                // installPluginApk queues a task only after getPlugin found its package, and the
                // map is never replaced, so this lookup resolves to the same Plugin object.
                Plugin plugin = PluginManager.getInstance().getPlugin(task.mPackageName);

                // Tasks for one plugin run one at a time across all workers, while tasks for
                // different plugins can proceed in parallel.
                synchronized (plugin.installLock) { // 处理install顺序
                    PluginLog.i("mira/install", TAG + " take apk=" + task + ", plugin=" + plugin);

                    boolean result = false;
                    // An invalid task skips installation entirely. Its APK is deleted below, and
                    // no lifecycle change or listener call happens for it.
                    boolean isPluginApkValid = plugin.checkValid(task);
                    if (isPluginApkValid) {
                        // 安装插件
                        result = installPlugin(task);
                        if (result) {
                            // Only a chain that finished every step marks the version as
                            // installed.
                            plugin.markVersionInstalled(task.mVersionCode);
                            FileUtils.deleteFile(task.apkFile.getAbsolutePath());
                        }
                    }

                    // The lifecycle update, the counter decrement and the wake-up run together
                    // under the plugin's monitor, so other code that locks the plugin sees them as
                    // one step.
                    synchronized (plugin) {
                        if (isPluginApkValid) {
                            updatePluginState(task, plugin, result);
                        } else {
                            FileUtils.deleteFile(task.apkFile.getAbsolutePath());
                            PluginLog.w("mira/install", TAG + " " + task.mPackageName + " deleting invalid pluginApk=" + task);
                        }

                        // Balances the increment made in installPluginApk for this task, whether
                        // it was valid or not, so the count reflects tasks that are queued or
                        // still running.
                        plugin.installingCount.decrementAndGet();
                        synchronized (plugin.waitLock) {
                            // notifyAll wakes every thread waiting on waitLock after each task,
                            // not only after the last one.
                            plugin.waitLock.notifyAll();
                        }
                    }
                } // installLock
            } catch (Throwable e) {
                // Any failure, including an interrupt during take(), is logged, and the loop goes
                // back to waiting.
                PluginLog.e("mira/install", TAG + " IMPOSSIBLE!!!");
            }
        }
    }

    /**
     * Returns true only when every step completes, and the order of steps matters. The version
     * directory is emptied first, so files from an earlier try cannot mix in. The signature, ABI
     * and permission checks come before any copy, so a rejected package never reaches the install
     * directory. copyNativeLibs reads the copied APK, so it must follow copyApk. The callback
     * fires once both copies exist and before dexOpt. The source file is deleted only after
     * dexOpt, because preloadDex still reads it.
     */
    private boolean installPlugin(PluginInstallTask pluginApk) {
        try {
            TraceTimer traceTimer = TraceTimer.start("mira/install", TAG, "install:" + pluginApk.mPackageName);

            // 1 上报安装上报
            MonitorReporter2.getInstance().report(20000, pluginApk.mPackageName, pluginApk.mVersionCode, System.currentTimeMillis());

            // 2 清空安装目录
            FileUtils.clearDirectory(ApkPathResolver.getInstallDir(pluginApk.mPackageName, pluginApk.mVersionCode));
            traceTimer.mark("cleanDir");

            // 3 校验签名
            verifySignature(pluginApk);
            traceTimer.mark("checkSignature");

            // 4 校验abi
            checkAbi(pluginApk);
            traceTimer.mark("checkMathHostAbi");

            // 5 校验permissions
            checkPermissions(pluginApk);
            traceTimer.mark("checkPermissions");

            // 6 拷贝 APK 文件
            copyApk(pluginApk);
            traceTimer.mark("copyApk");

            // 7 拷贝 so 文件
            copyNativeLibs(pluginApk);
            traceTimer.mark("copySo");

            // 8 回调通知apk文件和dex目录
            notifyCallback(pluginApk);
            traceTimer.mark("callback");

            // 9 执行dex2oat
            dexOpt(pluginApk);
            traceTimer.mark("dexOpt");

            // 10 删除插件包文件
            FileUtils.deleteFile(pluginApk.apkFile.getAbsolutePath());
            traceTimer.mark("cleanPluginApk");


            // 11 完成安装上报
            MonitorReporter2.getInstance().report(21000, pluginApk.mPackageName, pluginApk.mVersionCode, traceTimer.getDuration(), System.currentTimeMillis());

            traceTimer.finish("success");
            return true;
        } catch (InstallException ae) {
            PluginLog.e("mira/install", TAG + " " + pluginApk.mPackageName + " install failed.", ae);
        } catch (Exception e) {
            PluginLog.e("mira/install", TAG + " " + pluginApk.mPackageName + " install failed unknown error.", e);
            // 上报 Mira 内置错误码
            MonitorReporter2.getInstance().report(22000, pluginApk.mPackageName, pluginApk.mVersionCode, e, System.currentTimeMillis());
        }
        // Reached only through one of the two catches.
        return false;
    }

    /**
     * 校验安装包签名
     */
    private void verifySignature(PluginInstallTask pluginApk) throws InstallException {
        // A false result becomes a RuntimeException inside the same try. A rejected signature and
        // an error while verifying therefore both go through one report and are rethrown as
        // InstallException.
        try {
            boolean isSignatureVerified = ApkSignatureVerifier.verify(pluginApk.apkFile.getAbsolutePath(), 0);
            if (!isSignatureVerified) {
                throw new RuntimeException("\u5b89\u88c5\u5305\u7b7e\u540d\u6821\u9a8c\u5931\u8d25");
            }
        } catch (Exception e) {
            // 上报 Mira 内置错误码
            MonitorReporter2.getInstance().report(22001, pluginApk.mPackageName, pluginApk.mVersionCode, e, System.currentTimeMillis());
            // 签名校验失败
            throw new InstallException(e.getMessage(), e);
        }
    }

    /**
     * 校验abi是否与宿主一致
     */
    private void checkAbi(PluginInstallTask pluginApk) throws InstallException {
        // The whole check is skipped when there is no config or the flag is off.
        MiraParam miraConfig = MiraManager.getInstance().getConfig();
        if (miraConfig != null && miraConfig.getCheckMatchHostAbi()) {
            boolean isAbiMatch = false;

            // The InstallException thrown for a mismatch is caught by the catch below as well. It
            // is reported with the same code as a verifier error and wrapped in a new
            // InstallException with the same message.
            try {
                isAbiMatch = NativeLibs.isAbiMatch(pluginApk.apkFile);
                if (!isAbiMatch) {
                    throw new InstallException("\u63d2\u4ef6\u5305\u5305\u542bso\u4e0d\u7b26\u5408\u5bbf\u4e3bABI\u7c7b\u578b");
                }
            } catch (Exception e) {
                // 上报 Mira 内置错误码
                MonitorReporter2.getInstance().report(22007, pluginApk.mPackageName, pluginApk.mVersionCode, e, System.currentTimeMillis());
                throw new InstallException("\u63d2\u4ef6\u5305\u5305\u542bso\u4e0d\u7b26\u5408\u5bbf\u4e3bABI\u7c7b\u578b", e);
            }
        }
    }

    // 校验插件中的权限配置，如果插件里面有宿主没有的权限，则要报错
    private void checkPermissions(PluginInstallTask pluginApk) throws InstallException {
        // Every permission the plugin requests must appear, as an exact string, in the host's
        // requested list. Example: the plugin requests CAMERA and INTERNET while the host requests
        // only INTERNET, so mismatchedPermissions is [CAMERA] and the install fails. A plugin that
        // requests nothing passes. If the archive cannot be parsed, getPackageArchiveInfo returns
        // null, the read of requestedPermissions throws, and the catch turns that into a
        // permission failure.
        try {
            PackageInfo hostPackageInfo = HostContext.getAppContext().getPackageManager()
                    .getPackageInfo(HostContext.getAppContext().getPackageName(), PackageManager.GET_PERMISSIONS);
            PackageInfo pluginPackageInfo = HostContext.getAppContext().getPackageManager()
                    .getPackageArchiveInfo(pluginApk.apkFile.getAbsolutePath(), PackageManager.GET_PERMISSIONS);
            // A host that requests no permission has none listed (null).
            List<String> hostPermissionList = hostPackageInfo.requestedPermissions == null
                    ? new ArrayList<String>() : Arrays.asList(hostPackageInfo.requestedPermissions);
            if (pluginPackageInfo.requestedPermissions != null && pluginPackageInfo.requestedPermissions.length > 0) {
                List<String> mismatchedPermissions = new ArrayList<>();
                for (String pluginPermission : pluginPackageInfo.requestedPermissions) {
                    if (!hostPermissionList.contains(pluginPermission)) {
                        mismatchedPermissions.add(pluginPermission);
                    }
                }

                // The InstallException thrown here is also caught below, so it is reported and
                // rewrapped like any other error.
                if (!mismatchedPermissions.isEmpty()) {
                    PluginLog.e(TAG, "The following permissions are declared in the plugin but not in the host: " + mismatchedPermissions);
                    throw new InstallException("The following permissions are declared in the plugin but not in the host: " + mismatchedPermissions);
                }
            }
        } catch (Exception e) {
            MonitorReporter2.getInstance().report(22002, pluginApk.mPackageName, pluginApk.mVersionCode, e, System.currentTimeMillis());
            throw new InstallException("\u5b89\u88c5\u5305\u6743\u9650\u6821\u9a8c\u5931\u8d25", e);
        }
    }

    /**
     * 拷贝 APK 文件
     */
    private void copyApk(PluginInstallTask apk) throws InstallException {
        // The destination is the per-version APK path inside the directory installPlugin just
        // emptied. Later steps and the verifying class loader read this copy, not the source file.
        String dest = ApkPathResolver.getApkPath(apk.mPackageName, apk.mVersionCode);

        try {
            StreamUtils.copyFile(apk.apkFile.getAbsolutePath(), dest);
        } catch (Exception e) {
            // 上报 Mira 内置错误码
            MonitorReporter2.getInstance().report(22003, apk.mPackageName, apk.mVersionCode, e, System.currentTimeMillis());
            throw new InstallException("\u5b89\u88c5\u5305\u62f7\u8d1d\u5931\u8d25", e);
        }
    }

    /**
     * 拷贝 so 文件
     */
    private void copyNativeLibs(PluginInstallTask apk) throws InstallException {
        // Reads native libraries from the copied APK at apkPath, not from the source file, so this
        // step depends on copyApk having succeeded. The version's opt directory is passed as the
        // target.
        String apkPath = ApkPathResolver.getApkPath(apk.mPackageName, apk.mVersionCode);
        String optDir = ApkPathResolver.getOptDir(apk.mPackageName, apk.mVersionCode);

        try {
            NativeLibs.copy(new File(apkPath), new File(optDir), apk.mPackageName);
        } catch (Exception e) {
            // 上报 Mira 内置错误码
            MonitorReporter2.getInstance().report(22004, apk.mPackageName, apk.mVersionCode, e, System.currentTimeMillis());
            throw new InstallException("\u5b89\u88c5\u5305\u52a8\u6001\u5e93\u62f7\u8d1d\u5931\u8d25");
        }
    }

    /**
     * Hands the callback the installed APK path and the dex directory once both copies exist. It
     * runs on this worker thread before dexOpt, and is skipped when no callback was set.
     */
    private void notifyCallback(PluginInstallTask apk) {
        if (installCallback != null) {
            Plugin plugin = PluginManager.getInstance().getPlugin(apk.mPackageName);
            String sourceApk = ApkPathResolver.getApkPath(apk.mPackageName, apk.mVersionCode);
            String dexDir = ApkPathResolver.getDexDir(apk.mPackageName, apk.mVersionCode);
            installCallback.onPluginCopied(plugin, sourceApk, dexDir);
        }
    }

    /**
     * 执行dex2oat
     */
    private void dexOpt(PluginInstallTask apk) throws InstallException {
        // Builds a throwaway PluginClassLoader over the installed APK. When the plugin names
        // mClassToVerify, that class is loaded, and a failure there fails the install. Before
        // that, preloadDex works on the still-present source file and recordVersion may store the
        // version.
        try {
            String dexDirPath = ApkPathResolver.getDexDir(apk.mPackageName, apk.mVersionCode);
            String optDir = ApkPathResolver.getOptDir(apk.mPackageName, apk.mVersionCode);

            // 8.0 以下在主进程中预先加载 dex
            preloadDex(apk.apkFile.getAbsolutePath());

            recordVersion(apk, dexDirPath, ApkPathResolver.getApkPath(apk.mPackageName, apk.mVersionCode));

            // new 出来的ClassLoader是用完即丢，不会被保存。
            String apkPath = ApkPathResolver.getApkPath(apk.mPackageName, apk.mVersionCode);
            // The parent is the system class loader rather than the host's class loader.
            PluginClassLoader loader = new PluginClassLoader(apkPath, dexDirPath, optDir, ClassLoader.getSystemClassLoader());
            Plugin plugin = PluginManager.getInstance().getPlugin(apk.mPackageName);
            // Without a class name nothing is loaded, so this step only creates the loader.
            if (plugin != null && !TextUtils.isEmpty(plugin.mClassToVerify)) {
                loader.loadClass(plugin.mClassToVerify);
            }
        } catch (Exception e) {
            // 上报 Mira 内置错误码
            MonitorReporter2.getInstance().report(22006, apk.mPackageName, apk.mVersionCode, e, System.currentTimeMillis());
            throw new InstallException("dexOpt\u5931\u8d25", e);
        }
    }

    /**
     * Acts only below Android 8.0 (API 26), and only in the main process. The DexFile is closed at
     * once. Errors are printed and ignored, so this step never fails the install.
     */
    private void preloadDex(String apkPath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }

        try {
            if (ProcessUtils3.isMainProcess(HostContext.getAppContext())) {
                DexFile.loadDex(apkPath, null, 0).close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when the config enables fast dex2oat. When VersionStore reports that dex
     * optimization is still needed for this APK, the version code is stored under the package
     * name, so a later install of the same package overwrites it.
     */
    private void recordVersion(PluginInstallTask installApk, String dexDirPath, String apkPath) {
        MiraParam config = MiraManager.getInstance().getConfig();
        if (config != null && config.getFastDex2Oat()) {
            if (VersionStore.isDexOptNeeded(dexDirPath, apkPath)) {
                VersionStore.getPreferences(HostContext.getAppContext()).edit()
                        .putInt(installApk.mPackageName, installApk.mVersionCode).apply();
            }
        }
    }

    /**
     * 安装MultiDex
     */
    private void installMultiDex(PluginInstallTask apk) throws InstallException {
        // Returns at once unless the declared plugin has mMultiDex set. It passes
        // files/secondary-dexes under the plugin's data directory as the target directory, and
        // reports failures with its own code.
        Plugin plugin = PluginManager.getInstance().getPlugin(apk.mPackageName);
        if (!plugin.mMultiDex) {
            return;
        }

        String source = ApkPathResolver.getApkPath(apk.mPackageName, apk.mVersionCode);
        try {
            File multiDexDir = new File(ApkPathResolver.getDataDir(apk.mPackageName), "files/secondary-dexes");

            MultiDexInstaller.install(apk.mPackageName, new File(source), multiDexDir, false);
        } catch (Exception e) {
            // 上报 Mira 内置错误码
            MonitorReporter2.getInstance().report(22005, apk.mPackageName, apk.mVersionCode, e, System.currentTimeMillis());
            throw new InstallException("multiDex\u5931\u8d25", e);
        }
    }

    /**
     * Handles three cases. When mLifeCycle is 8, the value isPluginActive treats as active, the
     * lifecycle is left alone, listeners still get the result, and the log marks the version as
     * valid on next restart. On success the lifecycle becomes 4, both for the plugin and for the
     * installed version. On failure it becomes 3, and failedCount decides whether to retry.
     */
    private void updatePluginState(PluginInstallTask pluginApk, Plugin plugin, boolean installResult) {
        String head = TAG + " updatePluginState " + pluginApk.mPackageName;

        if (plugin.mLifeCycle == 8) {
            notifyInstallResult(plugin.mPackageName, installResult, pluginApk.mVersionCode);
            PluginLog.w("mira/install", head + " LIFE_ACTIVE, valid next restart");
        } else if (installResult) {
            int installedVersionCode = pluginApk.mVersionCode;
            plugin.mLifeCycle = 4;
            plugin.updateVersionLifeCycle(installedVersionCode, 4);

            PluginLog.i("mira/install", head + " INSTALLED");
            notifyInstallResult(plugin.mPackageName, installResult, plugin.mVersionCode);
        } else {
            plugin.mLifeCycle = 3;

            PluginLog.i("mira/install", head + " INSTALL_FAILED");
            notifyInstallResult(plugin.mPackageName, installResult, plugin.mVersionCode);

            // getAndIncrement returns the count before raising it. The first failure sees 0 and
            // re-queues the same file once through installPluginApk, which adds a new task and
            // raises installingCount again. The second failure sees 1 and deletes the file.
            int failedCount = plugin.failedCount.getAndIncrement();
            if (failedCount == 0) {
                // 首次失败时重新加入安装队列
                PluginManager.getInstance().installPluginApk(pluginApk.apkFile);
            } else if (failedCount > 0) {
                FileUtils.deleteFile(pluginApk.apkFile.getAbsolutePath());
                PluginLog.w("mira/install", head + " delete file by failedCount > 0 ");
            }
        }
    }

    /**
     * Posts to the handler, so this worker does not wait for listeners, and they run in posting
     * order on the handler's thread. The listener list is read when the message runs, not when it
     * is posted.
     */
    private void notifyInstallResult(final String packageName, final boolean success, final int versionCode) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                List<PluginInstallListener> listeners = MiraManager.getInstance().getInstallListeners();
                if (listeners != null && listeners.size() > 0) {
                    for (PluginInstallListener listener : listeners) {
                        listener.onInstallResult(packageName, success, versionCode);
                    }
                }
            }
        });
    }

    /**
     * An IOException subtype with private constructors, so only this class creates it.
     * installPlugin uses this type to tell the steps' own failures apart from unexpected errors.
     */
    public static class InstallException extends IOException {
        private InstallException(String message) {
            super(message);
        }

        private InstallException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
