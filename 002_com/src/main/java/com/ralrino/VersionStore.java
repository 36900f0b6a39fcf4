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
        return !FileHelper.isFileValid(new File(dexDirPath, DexPrefs.getOptFileName(apkPath)));
    }
}
