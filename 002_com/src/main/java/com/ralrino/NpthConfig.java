package com.ralrino;

import android.text.TextUtils;

import java.util.Map;

/**
 * Upload hosts and identity used by the crash core; filled by the host before init.
 */
public class NpthConfig {
    private volatile String javaCrashUploadUrl;
    private volatile String launchCrashUploadUrl;
    private volatile String nativeCrashUploadUrl;
    private volatile InitParams params;
    private volatile boolean debugMode;
    private volatile boolean reportErrorEnabled = true;

    void setParams(InitParams params) {
        this.params = params;
    }

    public void setJavaCrashUploadUrl(String url) {
        javaCrashUploadUrl = url;
    }

    public void setLaunchCrashUploadUrl(String url) {
        launchCrashUploadUrl = url;
    }

    public void setNativeCrashUploadUrl(String url) {
        nativeCrashUploadUrl = url;
    }

    public String getJavaCrashUploadUrl() {
        return javaCrashUploadUrl;
    }

    public String getLaunchCrashUploadUrl() {
        return launchCrashUploadUrl;
    }

    public String getNativeCrashUploadUrl() {
        return nativeCrashUploadUrl;
    }

    /**
     * The app id is the "aid" of the host's common params; empty when there is none.
     */
    public String getAppId() {
        Map<String, Object> common = getCommonParams();
        Object aid = common == null ? null : common.get("aid");
        return aid == null ? "" : String.valueOf(aid);
    }

    public Map<String, Object> getCommonParams() {
        InitParams p = params;
        try {
            return p == null ? null : p.getCommonParams();
        } catch (Throwable t) {
            ErrorLogger.warn(t);
            return null;
        }
    }

    public long getUserId() {
        InitParams p = params;
        try {
            return p == null ? 0 : p.getUserId();
        } catch (Throwable t) {
            ErrorLogger.warn(t);
            return 0;
        }
    }

    public String getDeviceId() {
        InitParams p = params;
        try {
            String did = p == null ? null : p.getDeviceId();
            return TextUtils.isEmpty(did) ? "" : did;
        } catch (Throwable t) {
            ErrorLogger.warn(t);
            return "";
        }
    }

    public String getSessionId() {
        InitParams p = params;
        try {
            return p == null ? null : p.getSessionId();
        } catch (Throwable t) {
            ErrorLogger.warn(t);
            return null;
        }
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isReportErrorEnabled() {
        return reportErrorEnabled;
    }

    public void setReportErrorEnabled(boolean enabled) {
        reportErrorEnabled = enabled;
    }
}
