// Stands in for the ad download library (com.ss.android.download.api), which is not served: the progress a status listener is given.
package com.ss.android.download.api.model;

public class DownloadShortInfo {
    public long id;
    public int status;
    public long totalBytes;
    public long currentBytes;
    public String fileName;
}
