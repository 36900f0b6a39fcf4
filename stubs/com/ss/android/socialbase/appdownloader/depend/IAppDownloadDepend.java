// Stands in for the downloader core (com.ss.android.socialbase), which is not served: the app downloader dependency type.
package com.ss.android.socialbase.appdownloader.depend;

public interface IAppDownloadDepend {
}
