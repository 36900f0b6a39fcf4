package com.ralrino;

import android.content.res.AssetManager;

import java.util.Arrays;

/**
 * What an AssetManager holds: its apk paths (the hidden getApkAssets, API 28 on) for diagnostics, and a hash of
 * them, to tell whether assets were added in between.
 */
public final class AssetUtils {
    private AssetUtils() {
    }

    public static String dumpAssetPaths(AssetManager assets) {
        if (assets == null) {
            return "null";
        }
        try {
            Object apkAssets = MethodInvoker.invoke(assets, "getApkAssets");
            if (apkAssets instanceof Object[]) {
                return Arrays.toString((Object[]) apkAssets);
            }
        } catch (Exception e) {
            MiraLog.w("mira/activity", "AssetUtils getApkAssets not on this platform, " + e);
        }
        return String.valueOf(assets);
    }

    public static int computeAssetHash(AssetManager assets) {
        return dumpAssetPaths(assets).hashCode();
    }
}
