// Stands in for the ad download library (com.ss.android.download.api), which is not served: its JSON helpers
// and the installed-app look-ups (icon, label) by package name.
package com.ss.android.download.api.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.Iterator;

import org.json.JSONObject;

public class ToolUtils {
    /** Reads a long also when it was stored as text; 0 when missing or not a number. */
    public static long optLong(JSONObject json, String key) {
        if (json == null) {
            return 0;
        }
        Object value = json.opt(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0 : Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Copies src's keys into dst (dst's own keys are overwritten) and returns dst. */
    public static JSONObject copyJson(JSONObject src, JSONObject dst) {
        if (src == null || dst == null) {
            return dst;
        }
        try {
            Iterator<String> keys = src.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                dst.put(key, src.opt(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dst;
    }

    public static JSONObject copyJson(JSONObject src) {
        return copyJson(src, new JSONObject());
    }

    /** One object with the keys of all, later ones winning. */
    public static JSONObject mergeJson(JSONObject... jsonObjects) {
        JSONObject result = new JSONObject();
        if (jsonObjects != null) {
            for (JSONObject json : jsonObjects) {
                copyJson(json, result);
            }
        }
        return result;
    }

    /** The icon of the installed app packageName, or null when it is not installed. */
    public static Drawable getIconByPackageName(Context context, String packageName) {
        if (context == null || packageName == null || packageName.isEmpty()) {
            return null;
        }
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The label of the installed app packageName, or null when it is not installed. */
    public static String getNameByPackageName(Context context, String packageName) {
        if (context == null || packageName == null || packageName.isEmpty()) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Whether a finished download is an update to apply (a patch) rather than an APK: the setting
     * "download_with_patch_apply" is on (1) and the file is not an APK.
     */
    public static boolean shouldDownloadWithPatchApply(com.ss.android.socialbase.downloader.setting.DownloadSetting setting, String mimeType) {
        return setting != null && setting.optInt("download_with_patch_apply", 0) == 1
                && !"application/vnd.android.package-archive".equals(mimeType);
    }
}
