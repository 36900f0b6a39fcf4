// Stands in for the ad download library (com.ss.android.download.api), which is not served: the download controller type.
package com.ss.android.download.api.download;

public interface DownloadController {
}
