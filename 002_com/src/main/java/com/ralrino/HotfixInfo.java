package com.ralrino;

/**
 * One entry of the server's patch list: its download urls (a URL-encoded JSON array, primary url first), digest
 * and version.
 */
public class HotfixInfo {
    private final String appVersionName;
    private final String urls;
    private final String md5;
    private final int versionCode;
    private final boolean supportSubProcess;
    private final boolean asyncLoad;

    public HotfixInfo(String appVersionName, String urls, String md5, int versionCode, boolean supportSubProcess,
            boolean asyncLoad) {
        this.appVersionName = appVersionName;
        this.urls = urls;
        this.md5 = md5;
        this.versionCode = versionCode;
        this.supportSubProcess = supportSubProcess;
        this.asyncLoad = asyncLoad;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getUrls() {
        return urls;
    }

    public String getMd5() {
        return md5;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isSupportSubProcess() {
        return supportSubProcess;
    }

    public boolean isAsyncLoad() {
        return asyncLoad;
    }

    @Override
    public String toString() {
        return "HotfixInfo{md5=" + md5 + ", versionCode=" + versionCode + "}";
    }
}
