// Stands in for the ad download library (com.ss.android.downloadad.api), which is not served: the web-view download manager type.
package com.ss.android.downloadad.api;

public interface AdWebViewDownloadManager {
}
