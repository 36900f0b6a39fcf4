package com.ss.android.downloadlib;

import android.util.Log;

import com.ss.android.socialbase.downloader.depend.IDownloadMonitorDepend;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/** Writes the downloader's monitor reports to the log. */
public class BaseDownloadMonitorListener implements IDownloadMonitorDepend {
    @Override
    public void onAppDownloadMonitorSend(DownloadInfo info, BaseException e, int status) {
        Log.w("DownloadMonitor", "status " + status + (info != null ? " url " + info.getUrl() : "")
                + (e != null ? " error " + e.getErrorCode() + " " + e.getMessage() : ""));
    }
}
