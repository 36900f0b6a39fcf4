// Stands in for the ad download library (com.ss.android.download.api), which is not served: a download button click listener type.
package com.ss.android.download.api.config;

public interface IDownloadButtonClickListener {
}
