// Stands in for the ad download library (com.ss.android.download.api), which is not served: the default event config.
package com.ss.android.download.api.download;

public class SimpleDownloadEventConfig implements DownloadEventConfig {
}
