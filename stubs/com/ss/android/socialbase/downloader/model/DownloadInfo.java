// Stands in for the downloader core (com.ss.android.socialbase), which is not served:  one download task.
package com.ss.android.socialbase.downloader.model;

import java.io.File;

public class DownloadInfo {
    private final int id;
    private final String url;
    private final String savePath;
    private String name;
    private String mimeType;
    private String extra;
    private String packageName;
    private String md5;
    private volatile int status;
    private volatile long curBytes;
    private volatile long totalBytes;
    private long downloadTime;
    private boolean autoResumed;
    private boolean showNotificationForNetworkResumed;

    public DownloadInfo(String url, String savePath, String name) {
        this.url = url;
        this.savePath = savePath;
        this.name = name;
        this.id = (url + "|" + savePath).hashCode();
    }

    public int getId() { return id; }
    public String getUrl() { return url; }
    public String getSavePath() { return savePath; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTargetFilePath() { return new File(savePath, name).getAbsolutePath(); }
    public String getMimeType() { return mimeType; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getMd5() { return md5; }
    public void setMd5(String md5) { this.md5 = md5; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public long getCurBytes() { return curBytes; }
    public void setCurBytes(long curBytes) { this.curBytes = curBytes; }
    public long getTotalBytes() { return totalBytes; }
    public void setTotalBytes(long totalBytes) { this.totalBytes = totalBytes; }
    public long getDownloadTime() { return downloadTime; }
    public void setDownloadTime(long downloadTime) { this.downloadTime = downloadTime; }
    public boolean isAutoResumed() { return autoResumed; }
    public boolean isShowNotificationForNetworkResumed() { return showNotificationForNetworkResumed; }
}
