/*
 * Stand-in for the location SDK's BDLocationConfig (com.bytedance.bdlocation, not served by a registry): the
 * settings the location service gives at start, kept for the client.
 */
package com.bytedance.bdlocation.client;

import android.app.Application;

import android.util.Log;

import com.bytedance.bdlocation.BDLocation;

import java.util.Locale;

public class BDLocationConfig {
    private static Application sApplication;
    private static boolean sDebug;
    private static boolean sChineseChannel;
    private static boolean sUpload;
    private static boolean sUploadGps;
    private static boolean sUploadWifi;
    private static int sWifiNum;
    private static boolean sUploadPoi;
    private static int sPoiNum;
    private static boolean sUploadBaseSite;
    private static Locale sLocale;
    private static int sBssNum = 10;

    public static void init(Application application) {
        sApplication = application;
    }

    static Application getApplication() {
        return sApplication;
    }

    static boolean isUploadGps() {
        return sUploadGps;
    }

    static boolean isUploadWifi() {
        return sUploadWifi;
    }

    static int getWifiNum() {
        return sWifiNum;
    }

    static boolean isUploadBaseSite() {
        return sUploadBaseSite;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void setChineseChannel(boolean chineseChannel) {
        sChineseChannel = chineseChannel;
    }

    public static void setUpload(boolean upload) {
        sUpload = upload;
    }

    public static void setIsUploadGPS(boolean uploadGps) {
        sUploadGps = uploadGps;
    }

    public static void setUploadWIFI(boolean uploadWifi) {
        sUploadWifi = uploadWifi;
    }

    public static void setWifiNum(int wifiNum) {
        sWifiNum = wifiNum;
    }

    public static void setUploadPoi(boolean uploadPoi) {
        sUploadPoi = uploadPoi;
    }

    public static void setPoiNum(int poiNum) {
        sPoiNum = poiNum;
    }

    public static void setUploadBaseSite(boolean uploadBaseSite) {
        sUploadBaseSite = uploadBaseSite;
    }

    public static void setLocale(Locale locale) {
        sLocale = locale;
    }

    /** A changed place (LocationUtil.compareLocation's level) is told in the log under "BDLocation". */
    public static void notificationLocationChange(int level, BDLocation before, BDLocation after) {
        Log.i("BDLocation", "location changed (level " + level + "): " + before.getCountry() + "/"
                + before.getAdministrativeArea() + "/" + before.getCity() + " -> " + after.getCountry() + "/"
                + after.getAdministrativeArea() + "/" + after.getCity());
    }

    /** How many cell towers (base stations) a report carries at most. */
    public static int getBssNum() {
        return sBssNum;
    }
}
