// Stands in for the ad download library (com.ss.android.download.api), which is not served: the download event config type.
package com.ss.android.download.api.download;

public interface DownloadEventConfig {
}
