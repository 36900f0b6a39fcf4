package com.ralrino;

/**
 * The install state of one plugin version as PluginServiceImpl records it (status 1 waiting, 4 installing,
 * 5 installed, 6 failed), with the error code and exception of a failure.
 */
public class PluginInstallInfo {
    private final String packageName;
    private final int versionCode;
    private final int status;
    private int errorCode;
    private Exception exception;

    public PluginInstallInfo(String packageName, int versionCode, int status) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.status = status;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public int getStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }
}
