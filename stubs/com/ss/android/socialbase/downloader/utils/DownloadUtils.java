// Stands in for the downloader core (com.ss.android.socialbase), which is not served:  its file helpers.
package com.ss.android.socialbase.downloader.utils;

import android.os.StatFs;

public class DownloadUtils {
    public static long getAvailableSpaceBytes(String path) {
        try {
            StatFs statFs = new StatFs(path);
            return statFs.getAvailableBytes();
        } catch (Throwable e) {
            return 0;
        }
    }
}
