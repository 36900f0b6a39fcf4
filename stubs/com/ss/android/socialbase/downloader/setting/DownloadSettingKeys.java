// Stands in for the downloader core (com.ss.android.socialbase), which is not served: the setting key names the app's key lists extend.
package com.ss.android.socialbase.downloader.setting;

public interface DownloadSettingKeys {
    interface BugFix {
    }
}
