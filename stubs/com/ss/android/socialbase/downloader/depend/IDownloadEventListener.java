// Stands in for the downloader core (com.ss.android.socialbase), which is not served: the app-wide event listener type.
package com.ss.android.socialbase.downloader.depend;

public interface IDownloadEventListener {
}
