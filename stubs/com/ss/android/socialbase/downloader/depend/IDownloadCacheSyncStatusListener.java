// Stands in for the downloader core (com.ss.android.socialbase), which is not served: the cache-sync listener type.
package com.ss.android.socialbase.downloader.depend;

public interface IDownloadCacheSyncStatusListener {
}
