package com.ralrino;

import android.content.Context;

/**
 * Process-wide state of the crash core: the application context, the host's params and settings,
 * and the store of filters, tags, providers and callbacks.
 */
public final class NpthGlobals {
    private static volatile Context applicationContext;
    private static final NpthConfig settings = new NpthConfig();
    private static final CrashStore store = new CrashStore();
    private static volatile boolean initialized;
    private static volatile int lastErrorCode;
    private static volatile String lastErrorInfo;
    private static volatile String processName;
    private static volatile int processType;
    private static volatile int versionCode;
    private static volatile String versionName;

    private NpthGlobals() {
    }

    public static void init(Context context, InitParams params) {
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
        settings.setParams(params);
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static NpthConfig getSettings() {
        return settings;
    }

    public static CrashStore getStore() {
        return store;
    }

    public static void setInitialized(boolean value) {
        initialized = value;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setLastError(int code, String info) {
        lastErrorCode = code;
        lastErrorInfo = info;
    }

    public static int getLastErrorCode() {
        return lastErrorCode;
    }

    public static String getLastErrorInfo() {
        return lastErrorInfo;
    }

    public static void setProcessName(String name) {
        processName = name;
    }

    public static String getProcessName() {
        return processName;
    }

    public static void setProcessType(int type) {
        processType = type;
        settings.setDebugMode(type == 1);
    }

    public static int getProcessType() {
        return processType;
    }

    /**
     * The host's update version code and version name, sent in every report header.
     */
    public static void putExtraInfo(int code, String name) {
        versionCode = code;
        versionName = name;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getVersionName() {
        return versionName;
    }
}
