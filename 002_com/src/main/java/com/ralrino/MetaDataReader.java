/*
 * Reads values from the manifest meta-data bundle, either of the calling app
 * (context.getPackageName()) or of another named package. Two private lookups ask PackageManager
 * for the ApplicationInfo with GET_META_DATA and return the raw bundle value. They return null
 * when the context is null, the package is missing, the bundle is absent or the key is unset,
 * because every exception is swallowed. The public typed getters cast that raw value and fall back
 * to null, -1 or false.
 */
package com.ralrino;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 获取AndroidManifest中meta-data值的工具类
 */
public class MetaDataReader {
    private static Object getMetaData(Context context, String key) {
        Object obj = null;
        if (context != null) {
            try {
                // GET_META_DATA is required here; without that flag applicationInfo.metaData comes
                // back null.
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    obj = applicationInfo.metaData.get(key);
                }
            } catch (Exception ignored) {
            }
        }
        return obj;
    }

    public static String getMetaDataString(Context context, String key) {
        Object obj = getMetaData(context, key);
        if (obj != null) {
            // A stored value of any other type makes this cast throw ClassCastException, which
            // nothing here catches.
            return (String) obj;
        }
        return null;
    }

    public static int getMetaDataInt(Context context, String key) {
        Object obj = getMetaData(context, key);
        if (obj != null) {
            // Unboxes an Integer; a stored -1 and a missing key both give -1 and cannot be told
            // apart.
            return (int) obj;
        }
        return -1;
    }

    public static boolean getMetaDataBoolean(Context context, String key) {
        Object obj = getMetaData(context, key);
        if (obj != null) {
            // A missing key and a stored false both return false.
            return (boolean) obj;
        }
        return false;
    }

    public static Object getMetaDataObject(Context context, String key) {
        return getMetaData(context, key);
    }

    /**
     *
     * @param context 当前应用上下文
     * @param key 需要获取的值
     * @param packageName 目标包名
     * @return 目标包名的数据获取
     */
    private static Object getMetaDataFor(Context context, String key, String packageName) {
        Object obj = null;
        if (context != null) {
            try {
                // Same lookup as getMetaData but for packageName; a package that is not installed
                // throws NameNotFoundException, which the catch below turns into null.
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    obj = applicationInfo.metaData.get(key);
                }
            } catch (Exception ignored) {
            }
        }
        return obj;
    }
    public static String getMetaDataStringFor(Context context, String key, String packageName) {
        Object obj = getMetaDataFor(context, key, packageName);
        if (obj != null) {
            return (String) obj;
        }
        return null;
    }

    public static int getMetaDataIntFor(Context context, String key, String packageName) {
        Object obj = getMetaDataFor(context, key, packageName);
        if (obj != null) {
            // Like getMetaDataInt, -1 means missing, failed or a stored -1.
            return (int) obj;
        }
        return -1;
    }
}
