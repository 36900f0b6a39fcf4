// Stands in for the ad download library (com.ss.android.download.api), which is not served: the type of its configuration object.
package com.ss.android.download.api;

public interface DownloadConfigure {
}
