package com.ss.android.downloadlib.downloader;

import com.ss.android.socialbase.appdownloader.depend.IAppDownloadLaunchResumeListener;
import com.ss.android.socialbase.downloader.depend.IDownloadCacheSyncStatusListener;

/** Registered with both AppDownloader and Downloader for launch-resume and cache-sync callbacks. */
public class AppDownloadLaunchResumeListener implements IAppDownloadLaunchResumeListener, IDownloadCacheSyncStatusListener {
}
