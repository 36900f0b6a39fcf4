package com.ralrino;

import android.app.Application;
import android.text.TextUtils;

import java.io.File;

/**
 * Helpers of the hot-patch runtime: the process name, the patch folder of a user, empty checks.
 */
public class FrankieUtils {
    private static volatile String processName;

    public static String getProcessName(Application application) {
        if (processName == null && application != null) {
            processName = ProcessUtils.getCurProcessName(application);
        }
        return processName;
    }

    public static void initForProcess(String name) {
        processName = name;
    }

    /** The folder patches are kept in: files/frankie/<user> (files/frankie/default for no user). */
    public static String getFilePath(Application application, String userId) {
        String user = TextUtils.isEmpty(userId) ? "default" : userId;
        return new File(StorageInit.getRoot(application), user).getAbsolutePath();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty() || "null".equals(text.trim());
    }
}
