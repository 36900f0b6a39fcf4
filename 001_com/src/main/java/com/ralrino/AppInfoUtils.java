/*
 * Reads this app's own package record from PackageManager and returns its version name, version
 * code or label, falling back to "" or 0 instead of throwing when the lookup fails.
 */
package com.ralrino;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfoUtils {

    /**
     * 获取应用的版本名
     */
    public static String getVersionName(Context context) {
        try {
            // A NameNotFoundException for the app's own package name is turned into an empty
            // string for the caller.
            return getPackageInfo2(context).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 获取应用的版本号
     */
    public static int getVersionCode(Context context) {
        try {
            return getPackageInfo2(context).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 获取应用名字
     */
    public static String getAppName(Context context) {
       try{
           // labelRes is a resource id, so getString fails when the label has no resource (id 0);
           // the broad catch turns that into "".
           int rid =  getPackageInfo2(context).applicationInfo.labelRes;
           return context.getResources().getString(rid);

       } catch (Exception e) {
           return "";
       }
    }

    // 获取应用版本信息PackageInfo
    private static PackageInfo getPackageInfo2(Context context) throws PackageManager.NameNotFoundException {
        PackageManager manager = context.getPackageManager();
        // Flags 0 request the basic PackageInfo, which already carries versionName, versionCode
        // and applicationInfo.
        return manager.getPackageInfo(context.getPackageName(), 0);
    }
}
