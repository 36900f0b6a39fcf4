package com.ralrino;

import android.app.Application;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.util.List;

/**
 * Helpers of the Moss patch runtime: the patch folder of an app key, closing streams, empty checks.
 */
public class PatchUtils {
    private static volatile File rootDir;

    /** The folder the patches of an app key are kept in: files/moss/<appKey>. */
    public static File getPatchDir(Application application, String appKey) {
        if (rootDir == null && application != null) {
            rootDir = new File(application.getFilesDir(), "moss");
        }
        return new File(rootDir, appKey);
    }

    /** Deletes the patches kept for the app key. */
    public static void clearData(String appKey) {
        if (rootDir == null || TextUtils.isEmpty(appKey)) {
            return;
        }
        File[] files = new File(rootDir, appKey).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** The key patches are kept under: the app's package and the channel ("com.game_official"). */
    public static String getAppKey(Application application, String channel) {
        return application.getPackageName() + "_" + (TextUtils.isEmpty(channel) ? "default" : channel);
    }

    public static String getProcessName(Application application) {
        return ProcessUtils.getCurProcessName(application);
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
