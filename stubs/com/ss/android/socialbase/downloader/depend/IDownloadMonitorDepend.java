// Stands in for the downloader core (com.ss.android.socialbase), which is not served:  the monitor listener.
package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface IDownloadMonitorDepend {
    void onAppDownloadMonitorSend(DownloadInfo info, BaseException e, int status);
}
