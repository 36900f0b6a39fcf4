// Stands in for the downloader core (com.ss.android.socialbase), which is not served:  the app-download front that keeps the host's hooks.
package com.ss.android.socialbase.appdownloader;

import android.content.Context;

import com.ss.android.socialbase.appdownloader.depend.IAppDownloadDepend;
import com.ss.android.socialbase.appdownloader.depend.IAppDownloadEventHandler;
import com.ss.android.socialbase.appdownloader.depend.IAppDownloadLaunchResumeListener;
import com.ss.android.socialbase.appdownloader.depend.IBeforeAppInstallInterceptor;
import com.ss.android.socialbase.appdownloader.depend.IReserveWifiStatusListener;
import com.ss.android.socialbase.downloader.constants.DownloadConstants;
import com.ss.android.socialbase.downloader.depend.IDownloadMonitorDepend;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.List;

public class AppDownloader {
    private static final AppDownloader sInstance = new AppDownloader();
    private Context mContext;
    private String mMiscConfigName;
    private IAppDownloadDepend mAppDownloadDepend;
    private IAppDownloadEventHandler mAppDownloadEventHandler;
    private IDownloadMonitorDepend mMonitorDepend;
    private IAppDownloadLaunchResumeListener mLaunchResumeListener;
    private IReserveWifiStatusListener mReserveWifiStatusListener;
    private IBeforeAppInstallInterceptor mBeforeAppInstallInterceptor;

    public static AppDownloader getInstance() {
        return sInstance;
    }

    public void init(Context context, String miscConfigName, IAppDownloadDepend depend,
                     IAppDownloadEventHandler eventHandler, IDownloadMonitorDepend monitorDepend) {
        mContext = context;
        mMiscConfigName = miscConfigName;
        mAppDownloadDepend = depend;
        mAppDownloadEventHandler = eventHandler;
        mMonitorDepend = monitorDepend;
        Downloader.getInstance(context);
    }

    public IAppDownloadEventHandler getAppDownloadEventHandler() {
        return mAppDownloadEventHandler;
    }

    public void setAppDownloadLaunchResumeListener(IAppDownloadLaunchResumeListener listener) {
        mLaunchResumeListener = listener;
    }

    public void setReserveWifiStatusListener(IReserveWifiStatusListener listener) {
        mReserveWifiStatusListener = listener;
    }

    public void setBeforeAppInstallInterceptor(IBeforeAppInstallInterceptor interceptor) {
        mBeforeAppInstallInterceptor = interceptor;
    }

    /** The latest task for the url, or null. */
    public DownloadInfo getAppDownloadInfo(Context context, String url) {
        List<DownloadInfo> infos = Downloader.getInstance(context).getDownloadInfoList(url);
        return infos.isEmpty() ? null : infos.get(infos.size() - 1);
    }

    public List<DownloadInfo> getDownloadingDownloadInfosWithMimeType(Context context) {
        return Downloader.getInstance(context).getUnCompletedDownloadInfosWithMimeType(DownloadConstants.MIME_APK);
    }
}
