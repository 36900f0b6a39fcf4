// Stands in for the ad download library (com.ss.android.download.api), which is not served: the silent pre-download interface.
package com.ss.android.download.api;

public interface PreDownloadManager {
    void tryStartSilentDownload(String url, boolean forceShowNotification, long configDelayTime, String landingH5DownloadControl);

    void getSilentDownloadAppList();
}
