package com.ralrino;

import android.content.Context;

/**
 * A plugin application's context names the host package, so its external files and cache directories
 * are the host's ones (those the host may write).
 */
public class ExternalDirsHacker {

    public static void hackExternalDirs(Context pluginBaseContext) {
        String hostPackage = HostContext.getAppContext().getPackageName();
        for (String field : new String[]{"mBasePackageName", "mOpPackageName"}) {
            try {
                if (ReflectUtils.findField(pluginBaseContext.getClass(), field) != null) {
                    ReflectUtils.writeField(pluginBaseContext, field, hostPackage);
                }
            } catch (Exception e) {
                MiraLog.w("mira/load", "ExternalDirsHacker " + field + " not set: " + e);
            }
        }
    }
}
