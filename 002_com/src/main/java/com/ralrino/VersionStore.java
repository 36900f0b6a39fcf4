package com.ralrino;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/** Which installed plugin versions still wait for the deferred dex optimization. */
public class VersionStore {

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("mira_dexopt_versions", Context.MODE_PRIVATE);
    }

    /** True while the optimized dex of the apk is not in dexDir yet. */
    public static boolean isDexOptNeeded(String dexDirPath, String apkPath) {
        String name = new File(apkPath).getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        return !new File(dexDirPath, base + ".dex").exists() && !new File(dexDirPath, base + ".odex").exists();
    }
}
