/*
 * Opens the system install screen for a finished APK download, then reports the install event off
 * the calling thread. The screen is skipped, giving status 2, when the task was auto-resumed
 * without a network-resume notification, cannot auto-install, or lacks the APK MIME type, unless
 * the per-task auto_install_when_resume setting is 1. Otherwise the status returned by
 * AppDownloadUtils.startViewIntent is kept, and it later decides which package name the event
 * carries. The event goes to the global app-download event handler and to the task's notification
 * listener, whichever of them exist.
 */
package com.ss.android.socialbase.appdownloader.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.ss.android.socialbase.appdownloader.AppDownloadUtils;
import com.ss.android.socialbase.appdownloader.AppDownloader;
import com.ss.android.socialbase.appdownloader.depend.IAppDownloadEventHandler;
import com.ss.android.socialbase.appdownloader.setting.DownloadSettingKeys;
import com.ss.android.socialbase.downloader.depend.IDownloadNotificationEventListener;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import java.io.File;

public class AppInstallUtils {
    /**
     * The info must be non-null, because its fields are read at once.
     */
    public static void startInstall(final DownloadInfo info) {
        installApk(info);
    }

    private static void installApk(final DownloadInfo entity) {
        final Context context = DownloadComponentManager.getAppContext();
        // 不满足自动安装条件且未开启恢复时自动安装，则不拉起安装界面
        boolean hasAutoInstallDoneAndCanRetryForMIUISilent = false;
        // Since && binds tighter than ||, the auto-resume check forms one clause. For example, an
        // APK that was auto-resumed without the network notification sets the flag, unless the
        // setting is 1.
        if ((entity.isAutoResumed() && !entity.isShowNotificationForNetworkResumed()
                || AppDownloadUtils.canNotAutoInstall(entity.getExtra()) || TextUtils.isEmpty(entity.getMimeType())
                || !entity.getMimeType().equals("application/vnd.android.package-archive"))
                && DownloadSetting.obtain(entity.getId()).optInt(DownloadSettingKeys.AUTO_INSTALL_WHEN_RESUME, 0) != 1) {
            hasAutoInstallDoneAndCanRetryForMIUISilent = true;
        }

        final int status;
        if (hasAutoInstallDoneAndCanRetryForMIUISilent) {
            status = 2;
        } else {
            status = AppDownloadUtils.startViewIntent(context, entity.getId(), false);
        }
        // Parsing the file and notifying run on the CPU executor, so installApk returns as soon as
        // the intent is launched. The status is kept as a final local for the runnable.
        DownloadComponentManager.getCPUThreadExecutor().execute(new Runnable() {

            @Override
            public void run() {
                final IAppDownloadEventHandler eventHandler = AppDownloader.getInstance().getAppDownloadEventHandler();
                final IDownloadNotificationEventListener notificationEventListener =
                        Downloader.getInstance(context).getDownloadNotificationEventListener(entity.getId());
                if (eventHandler != null || notificationEventListener != null) {
                    File file = new File(entity.getSavePath(), entity.getName());
                    // Nothing is reported if the file at savePath/name is missing or its package
                    // info is null.
                    if (file.exists()) {
                        try {
                            PackageInfo packageInfo = AppDownloadUtils.getPackageInfo(entity, file);
                            if (packageInfo != null) {
                                final String packageName;
                                // With status 1, the name parsed from the APK wins. Otherwise the
                                // stored name is used unless it is empty, so status 2 with a
                                // stored name sends that stored name.
                                if (status != 1 && !TextUtils.isEmpty(entity.getPackageName())) {
                                    packageName = entity.getPackageName();
                                } else {
                                    packageName = packageInfo.packageName;
                                }
                                if (eventHandler != null) {
                                    eventHandler.handleDownloadEvent(entity.getId(), 1,
                                            packageName, -3, entity.getDownloadTime());
                                }
                                if (notificationEventListener  != null) {
                                    notificationEventListener.onNotificationEvent(1, entity, packageName, "");
                                }
                            }
                        } catch (Exception e) {
                            // Any exception from parsing or from either callback is printed and
                            // swallowed. A failure in the handler call skips the notification
                            // listener.
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
}
