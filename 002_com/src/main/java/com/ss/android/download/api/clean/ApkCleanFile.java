/*
 * An APK entry in the clean tree that holds parsed package details and shows the app name from
 * them when one is set. Its classify type is what BaseCleanGroup.parse matches to rebuild a child
 * as this class.
 */
package com.ss.android.download.api.clean;

import android.text.TextUtils;

import org.json.JSONObject;

public class ApkCleanFile extends CleanFolder {
    public static final String APK_CLEAN_FILE = "apk_clean_file";
    private ApkInfo mApkInfo;

    public ApkInfo getApkInfo() {
        return mApkInfo;
    }

    public void setApkInfo(ApkInfo apkInfo) {
        this.mApkInfo = apkInfo;
    }

    @Override
    public String getName() {
        // An empty or missing app name falls back to the inherited name.
        if (mApkInfo != null && !TextUtils.isEmpty(mApkInfo.getAppName())) {
            return mApkInfo.getAppName();
        }
        return super.getName();
    }

    @Override
    public JSONObject toJson() {
        return super.toJson();
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
    }

    @Override
    public String getClassifyType() {
        return APK_CLEAN_FILE;
    }
}
