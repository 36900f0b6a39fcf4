/*
 * Decides whether the plugin packaged in the app's own APK must be loaded and, if so, runs the
 * load through LoadDexActivity while blocking the caller. A marker file in the cache directory
 * links the steps. loadPlugin creates it, starts the activity, then polls until removeTmpFile
 * deletes it when installation finishes, or until about 40 seconds pass. Every method returns
 * quietly on a null context and swallows its own exceptions.
 */
package com.bytedance.ralrino.rocketapi;

import android.content.Context;
import android.content.Intent;

import com.bytedance.ralrino.framework.module.network.AppExecutors;
import com.ralrino.PluginZipVerifier;
import com.ralrino.DexInstaller;

import java.io.File;

import timber.log.Timber;

/**
 * 动态加载工具类
 */
public class DexHelper {
    /**
     * Name of the marker file in the cache directory whose presence means a load is still in
     * progress.
     */
    private static final String TEMF_FILE = "load_dex.tmp";

    public static void tryLoadPlugin(Context context) {
        if (context == null) {
            return;
        }
        // Skips all work once DexInstaller reports the plugin as installed.
        if (DexInstaller.installed) {
            return;
        }

        try {
            AppExecutors.getInstance().diskIO();
            File sourceFile = new File(context.getApplicationInfo().sourceDir);
            // The CRC of the installed APK at sourceDir is passed to both needLoadPlugin and
            // checkPluginDir.
            long sourceCrc = PluginZipVerifier.getZipCrc(sourceFile);
            if (PluginZipVerifier.needLoadPlugin(context, sourceFile, sourceCrc)) {
                if (PluginZipVerifier.isZipValid(sourceFile)) {
                    loadPlugin(context);
                } else {
                    // When the zip check fails, the extracted plugin directory is checked instead
                    // and LoadDexActivity is not started.
                    File extractedFile = PluginZipVerifier.getPluginDir(sourceFile);
                    PluginZipVerifier.checkPluginDir(context, extractedFile, sourceCrc, 1);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void loadPlugin(Context context) {
        if (context == null) {
            return;
        }
        try {
            // The marker must exist before the activity starts; otherwise isPluginLoaded would
            // find no file and stop waiting at once.
            creatTmpFile(context);
            Intent intent = new Intent(context, LoadDexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // Blocks the calling thread until the marker is gone or the wait times out; the result
            // is discarded.
            isPluginLoaded(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void creatTmpFile(Context context) {
        if (context == null) {
            return;
        }
        try {
            String dir = context.getCacheDir().getAbsolutePath();
            File file = new File(dir, TEMF_FILE);
            // An existing marker is left in place, so a leftover file from an earlier run still
            // counts as an unfinished load.
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void removeTmpFile(Context context) {
        if (context == null) {
            return;
        }
        try {
            String dir = context.getCacheDir().getAbsolutePath();
            File file = new File(dir, TEMF_FILE);
            if (file.exists()) {
                file.delete();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true both when the marker disappears and when the wait times out, so true means only
     * that waiting ended without an exception.
     */
    public static boolean isPluginLoaded(Context context) {
        if (context == null) {
            return false;
        }
        try {
            String dir = context.getCacheDir().getAbsolutePath();
            File file = new File(dir, TEMF_FILE);
            int count = 0;
            while (file.exists()) {
                Thread.currentThread().sleep(100);
                Timber.i("DexHelper", "sleep count = " + count);
                count++;
                // The break happens when count reaches 401, so a marker that never disappears
                // costs 401 sleeps of 100 ms, about 40.1 seconds.
                if (count > 400) {//最长等待超时时间为40S
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // An interrupt during sleep lands here and reports false.
            return false;

        }
        return true;
    }
}
