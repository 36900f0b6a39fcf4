/*
 * Gathers scanned APK files into this type's folder list, wrapping each one in an ApkCleanFile
 * whose ApkInfo comes from the file's package metadata. Each accepted file's size is added to the
 * type's running total.
 */
package com.ss.android.download.api.clean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.ss.android.socialbase.appdownloader.util.package_info.PackageInfoUtils;

import java.io.File;

public class CleanApkType extends CleanType {
    public static final String CLEAN_APK_TYPE = "clean_apk_type";

    /**
     * Files that cannot be read as a package, or whose package name is empty, are dropped without
     * notice, and any exception while reading is caught and printed.
     */
    public void addCleanItem(Context context, CleanFile cleanFile) {
        if (cleanFile == null || context == null) {
            return;
        }
        ApkCleanFile apkCleanFile = new ApkCleanFile();
        apkCleanFile.setFolderName(cleanFile.getFolderName());
        apkCleanFile.setName(cleanFile.getName());
        apkCleanFile.setAbsolutePath(cleanFile.getAbsolutePath());
        try {
            PackageInfo packageInfo = PackageInfoUtils.getPackageInfo(context, new File(cleanFile.getAbsolutePath()), 0);
            if (packageInfo != null && !TextUtils.isEmpty(packageInfo.packageName)) {
                ApkInfo apkInfo = new ApkInfo();
                // The app name is taken from the scanned file's name, not from a label read out of
                // the package.
                apkInfo.setAppName(cleanFile.getName());
                apkInfo.setPackageName(packageInfo.packageName);
                apkInfo.setVersion(packageInfo.versionName);
                apkCleanFile.setApkInfo(apkInfo);
                boolean isAdded = apkCleanFile.addCleanFile(cleanFile);
                apkCleanFile.setParent(this);
                // The size is counted only when the wrapper accepted the file, so the total
                // matches the files listed.
                if (isAdded) {
                    cleanFolders.add(apkCleanFile);
                    size += cleanFile.getSize();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getClassifyType() {
        return CLEAN_APK_TYPE;
    }
}
