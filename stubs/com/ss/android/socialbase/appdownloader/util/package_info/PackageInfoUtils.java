// Stands in for the downloader library's package-info helper (com.ss.android.socialbase.appdownloader, not
// served): reads the package an installation file declares through the PackageManager.
package com.ss.android.socialbase.appdownloader.util.package_info;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;

public class PackageInfoUtils {
    /** The package the archive at file declares, or null when it is not a readable package. */
    public static PackageInfo getPackageInfo(Context context, File file, int flags) {
        if (context == null || file == null || !file.isFile()) {
            return null;
        }
        return context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), flags);
    }
}
