// Stands in for the ad download library (com.ss.android.download.api), which is not served: the app-wide download listener.
package com.ss.android.download.api.download.extend;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface DownloadCompletedListener {
    void onDownloadStart(DownloadModel downloadModel, DownloadController downloadController, DownloadEventConfig downloadEventConfig);

    void onDownloadFailed(DownloadInfo downloadInfo, BaseException e, String rootPkgName);

    void onDownloadFinished(DownloadInfo downloadInfo, String rootPkgName);

    void onInstalled(DownloadInfo downloadInfo, String rootPkgName);

    void onCanceled(DownloadInfo downloadInfo);
}
