/*
 * Stand-in for the location SDK's BDLocationConfig (com.bytedance.bdlocation, not served by a registry): the
 * settings the location service gives at start, kept for the client.
 */
package com.bytedance.bdlocation.client;

import android.app.Application;

import android.util.Log;

import com.bytedance.bdlocation.BDLocation;
import com.ralrino.BooleanNotifier;
import com.ralrino.ForegroundMonitor;
import com.ralrino.ForwardingBooleanNotifier;
import com.ralrino.LocationGeocoder;
import android.os.Looper;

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
    private static BDLocation sMockLocation;
    private static long sMaxLocationTimeMs;
    private static boolean sReportAtStart;
    private static boolean sUploadMccAndSystemRegionInfo;
    private static long sUploadInterval = 5 * 60 * 1000;
    private static final ForwardingBooleanNotifier sAppBackgroundProvider = new ForwardingBooleanNotifier();

    public static void init(Application application) {
        if (sApplication == null) {
            // the app's going to and from the background pauses and resumes the periodic location tasks
            ForegroundMonitor.addListener(sAppBackgroundProvider);
        }
        sApplication = application;
        // the library's scheduler (the system locator, the periodic location upload) runs on the main looper
        LocationGeocoder.getInstance().init(application, Looper.getMainLooper());
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static boolean isUpload() {
        return sUpload;
    }

    /** A place every request answers with while set (null: the real lookup). */
    public static void setMockLocation(BDLocation mockLocation) {
        sMockLocation = mockLocation;
    }

    public static BDLocation getMockLocation() {
        return sMockLocation;
    }

    /** How long a request may keep polling at most (0: no limit). */
    public static long getMaxLocationTimeMs() {
        return sMaxLocationTimeMs;
    }

    public static void setMaxLocationTimeMs(long maxLocationTimeMs) {
        sMaxLocationTimeMs = maxLocationTimeMs;
    }

    /** Whether the periodic upload also uploads on its first run. */
    public static boolean isReportAtStart() {
        return sReportAtStart;
    }

    public static void setReportAtStart(boolean reportAtStart) {
        sReportAtStart = reportAtStart;
    }

    public static boolean isUploadMccAndSystemRegionInfo() {
        return sUploadMccAndSystemRegionInfo;
    }

    public static void setUploadMccAndSystemRegionInfo(boolean upload) {
        sUploadMccAndSystemRegionInfo = upload;
    }

    /** The periodic location upload's interval (ms). */
    public static long getUploadInterval() {
        return sUploadInterval;
    }

    public static void setUploadInterval(long uploadInterval) {
        sUploadInterval = uploadInterval;
    }

    /** Says true when the app goes to the background, false when it comes back. */
    public static BooleanNotifier getAppBackgroundProvider() {
        return sAppBackgroundProvider;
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
