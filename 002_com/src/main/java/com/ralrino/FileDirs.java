package com.ralrino;

import android.content.Context;

import java.io.File;
import java.util.UUID;

/**
 * Where the crash core keeps its files, under the app's files dir.
 */
public final class FileDirs {
    private static final String ROOT = "npth";

    private FileDirs() {
    }

    public static File getRootDir(Context context) {
        return new File(context.getFilesDir(), ROOT);
    }

    /**
     * Crash reports waiting for upload, one directory each.
     */
    public static File getCrashDir(Context context) {
        return new File(getRootDir(context), "CrashLogJava");
    }

    public static File getLaunchCrashDir(Context context) {
        return getCrashDir(context);
    }

    public static File getSimpleCrashDir(Context context) {
        return new File(getRootDir(context), "CrashLogSimple");
    }

    /**
     * The events of reports, kept until they are sent (LogQueue writes them, EventBuffer sends them).
     */
    public static File getEventStoreDir(Context context) {
        return new File(getRootDir(context), "events");
    }

    public static File getNativeCrashDir(Context context) {
        return new File(getRootDir(context), "CrashLogNative");
    }

    /**
     * Time first, so names sort by creation; the UUID keeps two crashes in one millisecond apart.
     */
    public static String createCrashDirName() {
        return System.currentTimeMillis() + "_" + UUID.randomUUID().toString().replace("-", "");
    }

    public static String getDirForUuid(String uuid) {
        return System.currentTimeMillis() + "_" + uuid;
    }

    /**
     * The name a cached launch report is saved under in the crash dir.
     */
    public static String getLaunchFileName() {
        return "launch_" + createCrashDirName();
    }
}
