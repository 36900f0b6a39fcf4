package com.ss.android.download.api.clean;

/**
 * What an installation package found during clean-up declares: app name, package name and version.
 */
public class ApkInfo {
    private String appName;
    private String packageName;
    private String version;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
