// Stands in for the downloader core (com.ss.android.socialbase), which is not served: the setting value names the app's value lists extend.
package com.ss.android.socialbase.downloader.setting;

public interface DownloadSettingValues {
}
