// Stands in for the ad download library (com.ss.android.downloadad.api), which is not served: the saved record of an ad download.
package com.ss.android.downloadad.api.model;

import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadad.api.download.AdDownloadModel;

import org.json.JSONObject;

public class NativeDownloadModel {
    private long id;
    private int downloadId;
    /** The ad's extra data, carried with the record (empty when the ad gave none). */
    private JSONObject extra = new JSONObject();
    private String downloadUrl;
    private String appName;
    private String packageName;
    private int versionCode;
    private String versionName;
    private long jumpInstallTime;

    public NativeDownloadModel() {
    }

    public NativeDownloadModel(DownloadModel model, int downloadId) {
        id = model.getId();
        this.downloadId = downloadId;
        downloadUrl = model.getDownloadUrl();
        appName = model.getName();
        packageName = model.getPackageName();
        versionCode = model.getVersionCode();
        versionName = model.getVersionName();
    }

    public static NativeDownloadModel fromJson(JSONObject json) {
        NativeDownloadModel model = new NativeDownloadModel();
        model.id = json.optLong("id");
        model.downloadId = json.optInt("download_id");
        JSONObject extra = json.optJSONObject("extra");
        if (extra != null) {
            model.extra = extra;
        }
        model.downloadUrl = json.optString("download_url", null);
        model.appName = json.optString("app_name", null);
        model.packageName = json.optString("package_name", null);
        model.versionCode = json.optInt("version_code");
        model.versionName = json.optString("version_name", null);
        model.jumpInstallTime = json.optLong("jump_install_time");
        return model;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("download_id", downloadId);
            json.put("extra", extra);
            json.putOpt("download_url", downloadUrl);
            json.putOpt("app_name", appName);
            json.putOpt("package_name", packageName);
            json.put("version_code", versionCode);
            json.putOpt("version_name", versionName);
            json.put("jump_install_time", jumpInstallTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public DownloadModel generateDownloadModel() {
        return new AdDownloadModel(id, downloadUrl, appName, packageName);
    }

    public long getId() { return id; }
    public int getDownloadId() { return downloadId; }
    public JSONObject getExtra() { return extra; }
    public String getDownloadUrl() { return downloadUrl; }
    public String getAppName() { return appName; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public int getVersionCode() { return versionCode; }
    public String getVersionName() { return versionName; }
    public long getJumpInstallTime() { return jumpInstallTime; }
}
