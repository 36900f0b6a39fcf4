package com.ss.android.downloadlib.addownload.model;

/** Whether an ad's app is installed, and whether the installed one is older than the ad's. */
public class DownloadInstallInfo {
    public static final int DOWNLOAD_INSTALL_DEFAULT = 0;
    public static final int DOWNLOAD_INSTALL_NORMAL = 1;
    public static final int DOWNLOAD_INSTALL_UPGRADE = 2;

    private String packageName;
    private int versionCode;
    private String versionName;
    private int installStatus = DOWNLOAD_INSTALL_DEFAULT;

    public DownloadInstallInfo() {
    }

    public DownloadInstallInfo(String packageName, int versionCode, String versionName) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    public String getPackageName() { return packageName; }
    public int getVersionCode() { return versionCode; }
    public void setVersionCode(int versionCode) { this.versionCode = versionCode; }
    public String getVersionName() { return versionName; }
    public void setInstallStatus(int installStatus) { this.installStatus = installStatus; }
    public int getInstallStatus() { return installStatus; }

    public boolean isInstall() {
        return installStatus != DOWNLOAD_INSTALL_DEFAULT;
    }

    public boolean isNeedUpgrade() {
        return installStatus == DOWNLOAD_INSTALL_UPGRADE;
    }
}
