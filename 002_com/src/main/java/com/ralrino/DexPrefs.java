package com.ralrino;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/** The plugin versions waiting for a full dex compile, and the names of the optimized dex files. */
public class DexPrefs {

    public static SharedPreferences getPrefs(Context context) {
        return VersionStore.getPreferences(context);
    }

    /** The optimized dex of an apk: its name with the extension replaced by ".dex". */
    public static String getOptFileName(String apkPath) {
        String name = new File(apkPath).getName();
        int dot = name.lastIndexOf('.');
        return (dot > 0 ? name.substring(0, dot) : name) + ".dex";
    }

    /** The suffix of the fully compiled copy, which is renamed to getOptFileName once it is done. */
    public static String getFullOptFileSuffix(String apkPath) {
        return getOptFileName(apkPath);
    }
}
