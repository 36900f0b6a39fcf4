// Stands in for the downloader core (com.ss.android.socialbase), which is not served:  the helpers that open the installer.
package com.ss.android.socialbase.appdownloader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.constants.DownloadConstants;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;

import org.json.JSONObject;

public class AppDownloadUtils {
    /** A task whose extra carries "disable_auto_install": true is left for the user to install. */
    public static boolean canNotAutoInstall(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return false;
        }
        try {
            return new JSONObject(extra).optBoolean("disable_auto_install", false);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens the system installer for the task's file: 1 when the installer was started, 2 when the
     * file is missing or nothing could take the intent.
     */
    public static int startViewIntent(Context context, int id, boolean fromNotification) {
        DownloadInfo info = Downloader.getInstance(context).getDownloadInfo(id);
        if (info == null) {
            return 2;
        }
        File file = new File(info.getTargetFilePath());
        if (!file.exists()) {
            return 2;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), DownloadConstants.MIME_APK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("download_id", id);
        try {
            context.startActivity(intent);
            return 1;
        } catch (Exception e) {
            return 2;
        }
    }

    public static PackageInfo getPackageInfo(DownloadInfo info, File file) {
        Context context = com.ss.android.socialbase.downloader.downloader.DownloadComponentManager.getAppContext();
        if (context == null || file == null) {
            return null;
        }
        return context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
    }

    public static PackageInfo parseApkFile(Context context, DownloadInfo info, String savePath, String name) {
        return getPackageInfo(info, new File(savePath, name));
    }

    public static void safeFinish(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
