// Stands in for the downloader core (com.ss.android.socialbase), which is not served: its constants.
package com.ss.android.socialbase.downloader.constants;

public class DownloadConstants {
    public static final String MIME_APK = "application/vnd.android.package-archive";
}
