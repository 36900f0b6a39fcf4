/*
 * Runs full dex compilation of recorded bundles while the app sits in the background. start
 * registers a listener with FastDexActivityCallback; on each background event it waits one second
 * on a Handler and, if still in the background, runs compileOnce on the shared cached executor.
 * That pass walks every bundle recorded in DexPrefs and loads its apk through DexFile.loadDex into
 * a separate output path, then swaps that output into the regular optimized-file name. The running
 * flag keeps passes from overlapping, and compileCount caps the number of passes before the
 * listener removes itself.
 */
package com.ralrino;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 调度没来得及完全编译的dex
 */
public class DexOptScheduler {
    private static DexOptScheduler instance = null;
    public static DexOptScheduler getInstance() {
        if (instance == null) {
            synchronized (DexOptScheduler.class) {
                if (instance == null) {
                    instance = new DexOptScheduler();
                }
            }
        }
        return instance;
    }
    private DexOptScheduler() {}
    /**
     * Counts passes started, raised only in compileOnce and compared with maxCount in the
     * listener.
     */
    private int compileCount = 0; // 编译次数
    /**
     * Set before the delay and cleared when a pass ends, is aborted, or when the app is back in
     * the foreground once the delay expires.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    private FastDexActivityCallback.StopListener listener = null;

    /**
     * @param maxCount max count of compile loop
     */
    public void start(final int maxCount) {
        listener = new FastDexActivityCallback.StopListener() {
            @Override
            public void onAppBackground() {
                // With maxCount 3, the first three background events each start a pass and the
                // fourth removes the listener without compiling.
                if (compileCount >= maxCount) {
                    LogUtils.d("完全编译dex大于 " + maxCount + "次，果断注销且后台回调");
                    FastDexActivityCallback.getInstance().removeListener(listener);
                    return;
                }
                if (running.get()) {
                    return;
                }
                running.set(true);
                //隔1秒执行，如果当前已经回到前台，则避免开始编译，但不注销回调
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (FastDexActivityCallback.getInstance().isBackground()) {
                            compileOnce();
                        } else {
                            running.set(false);
                        }
                    }
                }, TimeUnit.SECONDS.toMillis(1));
            }
        };
        FastDexActivityCallback.getInstance().addListener(listener);
    }


    private void compileOnce() {
        compileCount++;
        LogUtils.d("开始进行第 " + compileCount + "次完全编译dex");
        ThreadPools2.cachedExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Keys are bundle names and values are cast to Integer as the installed version.
                Map<String, ?> all = DexPrefs.getPrefs(HostContext.getAppContext()).getAll();
                for (Map.Entry<String, ?> entry : all.entrySet()) {
                    // 有Activity重新启动则终止编译
                    if (!FastDexActivityCallback.getInstance().isBackground()) {
                        running.set(false);
                        LogUtils.d("完全编译dex被终止");

                        return;
                    }
                    compileOne(entry.getKey(), (Integer)entry.getValue());

                }
                LogUtils.d("完全编译dex结束");
                running.set(false);
            }
        });
    }

    private void compileOne(@NonNull String bundleName, int version) {
        // A bundle no longer installed has its record dropped without compiling.
        if (!ApkPathResolver.isInstalled(bundleName, version)) {
            removeRecord(bundleName);
            return;
        }
        String bundlePath = ApkPathResolver.getApkPath(bundleName, version);
        LogUtils.d("开始完全编译dex：" + bundlePath);
        String odexDir = ApkPathResolver.getOdexDir(bundleName, version);
        // The output goes to odexDir + "/compFully" + suffix, away from the regular optimized file
        // built on the next line.
        String optFileFullName = odexDir + File.separator + "compFully" + DexPrefs.getFullOptFileSuffix(bundlePath);
        String secondFileFullName = odexDir + File.separator + DexPrefs.getOptFileName(bundlePath);
        // A failed load keeps the record, so a later pass retries that bundle.
        if (tryLoadDex(bundlePath, optFileFullName)) {
            moveCompiled(optFileFullName, secondFileFullName);
            // The record is dropped after any successful load, whether or not moveCompiled swapped
            // the files.
            removeRecord(bundleName);
        }
    }

    private boolean tryLoadDex(@NonNull String dexFullName, @NonNull String optFullName) {
        try {
            DexFile.loadDex(dexFullName, optFullName, 0);
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Renames the current file at compName to compName + ".temp", renames the compFully output to
     * compName, then deletes the backup; if either rename fails it returns, and after a failed
     * second rename the backup stays under the .temp name.
     */
    private void moveCompiled(@NonNull String compFullyName, @NonNull String compName) {
        File compFullyFile = new File(compFullyName);
        if (FileHelper.isFileValid(compFullyFile)) {
            File nezha = new File(compName);
            File nezhaBak = new File(nezha.getAbsolutePath() + ".temp");
            // A missing file at compName makes this rename fail, so nothing is moved in that case.
            File bakFile = renameFile(nezha, nezhaBak.getAbsolutePath());
            if (bakFile == null) {
                return;
            }
            File compFullyDone = renameFile(compFullyFile, compName);
            if (compFullyDone == null) {
                return;
            }
            bakFile.delete();
        }
    }

    private void removeRecord(@NonNull String bundleName) {
        // apply writes the change asynchronously.
        DexPrefs.getPrefs(HostContext.getAppContext()).edit().remove(bundleName).apply();
    }

    @Nullable
    private File renameFile(@NonNull File src, @NonNull String dest) {
        File destFile = new File(dest);
        if (src.renameTo(destFile)) {
            return destFile;
        }
        return null;
    }


}
