package com.ss.android.downloadlib.downloader;

import android.content.Context;
import android.util.Log;

import com.ss.android.socialbase.appdownloader.depend.IAppDownloadEventHandler;

/** Told by the installer step when the system installer was opened for a finished download. */
public class NewDownloadCompletedEventDispatcher implements IAppDownloadEventHandler {
    private final Context mContext;

    public NewDownloadCompletedEventDispatcher(Context context) {
        mContext = context;
    }

    @Override
    public void handleDownloadEvent(int id, int event, String packageName, int status, long downloadTime) {
        Log.i("DownloadEvent", "task " + id + " event " + event + " package " + packageName + " status " + status
                + " in " + downloadTime + " ms");
    }
}
