package com.ralrino;

import android.text.TextUtils;

/**
 * One row of local_monitor_version: the app version the monitor logs stored after it belong to.
 * Two records are equal when their four version fields are; the row id is not compared.
 */
public class VersionInfo {
    public long id;
    public String versionCode;
    public String versionName;
    public String manifestVersionCode;
    public String updateVersionCode;

    public VersionInfo(String versionCode, String versionName, String manifestVersionCode, String updateVersionCode) {
        this(-1, versionCode, versionName, manifestVersionCode, updateVersionCode);
    }

    public VersionInfo(long id, String versionCode, String versionName, String manifestVersionCode, String updateVersionCode) {
        this.id = id;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.manifestVersionCode = manifestVersionCode;
        this.updateVersionCode = updateVersionCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VersionInfo)) {
            return false;
        }
        VersionInfo other = (VersionInfo) o;
        return TextUtils.equals(versionCode, other.versionCode) && TextUtils.equals(versionName, other.versionName)
                && TextUtils.equals(manifestVersionCode, other.manifestVersionCode)
                && TextUtils.equals(updateVersionCode, other.updateVersionCode);
    }

    @Override
    public int hashCode() {
        return (versionCode + "|" + versionName + "|" + manifestVersionCode + "|" + updateVersionCode).hashCode();
    }
}
