package com.ralrino;

import android.content.pm.PackageInfo;

import java.io.File;

/** The package name and version an apk file declares, read by the package manager. */
public class ApkInfoReader {

    public static PackageInfo getPackageInfo(File apk) {
        try {
            return HostContext.getAppContext().getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        } catch (Exception e) {
            MiraLog.e("mira/install", "ApkInfoReader cannot read " + apk, e);
            return null;
        }
    }
}
