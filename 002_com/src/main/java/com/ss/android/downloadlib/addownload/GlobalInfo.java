package com.ss.android.downloadlib.addownload;

import android.content.Context;

import com.ss.android.download.api.config.IApkUpdateHandler;
import com.ss.android.download.api.config.IAppStatusChangeListener;
import com.ss.android.download.api.config.ICleanManager;
import com.ss.android.download.api.config.IDownloadNetworkFactory;
import com.ss.android.download.api.config.IUserInfoListener;
import com.ss.android.download.api.config.IDownloadCustomChecker;
import com.ss.android.downloadlib.BaseDownloadMonitorListener;
import com.ss.android.socialbase.downloader.depend.IDownloadMonitorDepend;

import org.json.JSONObject;

/** What the host gave the ad download library: its context, settings and optional hooks. */
public class GlobalInfo {
    private static final String SDK_VERSION = "1.0.0";
    private static Context sContext;
    private static JSONObject sDownloadSettings = new JSONObject();
    private static ICleanManager sCleanManager;
    private static IDownloadCustomChecker sDownloadCustomChecker;
    private static IDownloadMonitorDepend sMonitorListener = new BaseDownloadMonitorListener();

    public static void setContext(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setDownloadSettings(JSONObject settings) {
        sDownloadSettings = settings == null ? new JSONObject() : settings;
    }

    /** Never null: an empty object until the host sets one. */
    public static JSONObject getDownloadSettings() {
        return sDownloadSettings;
    }

    public static void setCleanManager(ICleanManager cleanManager) {
        sCleanManager = cleanManager;
    }

    public static ICleanManager getCleanManager() {
        return sCleanManager;
    }

    public static void setDownloadCustomChecker(IDownloadCustomChecker checker) {
        sDownloadCustomChecker = checker;
    }

    public static IDownloadCustomChecker getDownloadCustomChecker() {
        return sDownloadCustomChecker;
    }

    public static IDownloadMonitorDepend getMonitorListener() {
        return sMonitorListener;
    }

    private static IDownloadNetworkFactory sDownloadNetworkFactory;
    private static IUserInfoListener sUserInfoListener;
    private static IAppStatusChangeListener sAppStatusChangeListener;

    public static void setDownloadNetworkFactory(IDownloadNetworkFactory factory) {
        sDownloadNetworkFactory = factory;
    }

    public static IDownloadNetworkFactory getDownloadNetworkFactory() {
        return sDownloadNetworkFactory;
    }

    public static void setUserInfoListener(IUserInfoListener listener) {
        sUserInfoListener = listener;
    }

    public static IUserInfoListener getUserInfoListener() {
        return sUserInfoListener;
    }

    public static void setAppStatusChangeListener(IAppStatusChangeListener listener) {
        sAppStatusChangeListener = listener;
    }

    public static IAppStatusChangeListener getAppStatusChangeListener() {
        return sAppStatusChangeListener;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    private static IApkUpdateHandler sApkUpdateHandler;

    public static void setApkUpdateHandler(IApkUpdateHandler handler) {
        sApkUpdateHandler = handler;
    }

    public static IApkUpdateHandler getApkUpdateHandler() {
        return sApkUpdateHandler;
    }
}
