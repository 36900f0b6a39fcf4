package com.ralrino;

import android.content.Context;

import java.io.File;

/**
 * Where ALog keeps its files unless the config names other directories.
 */
public class LogPaths {
    /** The calling process's name as used in file names: "com.game" or "com.game-push". */
    public static String getLogFileName(Context context) {
        String name = ProcessUtils.getProcessName(context);
        if (name == null || name.length() == 0) {
            name = context.getPackageName();
        }
        return name.replace(':', '-');
    }

    public static String getDefaultLogDir(Context context) {
        return new File(context.getFilesDir(), "alog" + File.separator + "logs").getAbsolutePath();
    }

    public static File getDefaultCacheDir(Context context) {
        return new File(context.getFilesDir(), "alog" + File.separator + "cache");
    }
}
