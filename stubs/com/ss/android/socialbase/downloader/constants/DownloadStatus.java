// Stands in for the downloader core (com.ss.android.socialbase), which is not served:  the task states.
package com.ss.android.socialbase.downloader.constants;

public class DownloadStatus {
    public static final int FAILED = -1;
    public static final int PAUSED = -2;
    public static final int SUCCESSED = -3;
    public static final int CANCELED = -4;
    public static final int IDLE = 0;
    public static final int PREPARE = 1;
    public static final int START = 2;
    public static final int RUNNING = 4;

    public static boolean isDownloading(int status) {
        return status > 0;
    }
}
