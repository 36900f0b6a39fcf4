// Stands in for the downloader core (com.ss.android.socialbase), which is not served:  the handler told when an install starts.
package com.ss.android.socialbase.appdownloader.depend;

public interface IAppDownloadEventHandler {
    void handleDownloadEvent(int id, int event, String packageName, int status, long downloadTime);
}
