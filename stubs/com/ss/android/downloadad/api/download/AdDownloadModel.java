// Stands in for the ad download library (com.ss.android.downloadad.api), which is not served: the download model an ad carries.
package com.ss.android.downloadad.api.download;

import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.model.DeepLink;
import com.ss.android.download.api.model.QuickAppModel;

import org.json.JSONObject;

public class AdDownloadModel implements DownloadModel {
    private long id;
    private String downloadUrl;
    private String name;
    private String packageName;
    private int versionCode;
    private String versionName;
    private DeepLink deepLink;
    private QuickAppModel quickAppModel;
    private int funnelType;

    public AdDownloadModel(long id, String downloadUrl, String name, String packageName) {
        this.id = id;
        this.downloadUrl = downloadUrl;
        this.name = name;
        this.packageName = packageName;
    }

    /** Null for a null object. */
    public static AdDownloadModel fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        AdDownloadModel model = new AdDownloadModel(json.optLong("id"), json.optString("download_url", null),
                json.optString("name", null), json.optString("package_name", null));
        model.versionCode = json.optInt("version_code");
        model.versionName = json.optString("version_name", null);
        String openUrl = json.optString("open_url", null);
        if (openUrl != null) {
            model.deepLink = new DeepLink(openUrl);
        }
        String quickOpenUrl = json.optString("quick_open_url", null);
        if (quickOpenUrl != null) {
            model.quickAppModel = new QuickAppModel(quickOpenUrl);
        }
        return model;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.putOpt("download_url", downloadUrl);
            json.putOpt("name", name);
            json.putOpt("package_name", packageName);
            json.put("version_code", versionCode);
            json.putOpt("version_name", versionName);
            if (deepLink != null) {
                json.putOpt("open_url", deepLink.getOpenUrl());
            }
            if (quickAppModel != null) {
                json.putOpt("quick_open_url", quickAppModel.getQuickOpenUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public void setFunnelType(int funnelType) {
        this.funnelType = funnelType;
    }

    public int getFunnelType() {
        return funnelType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override public long getId() { return id; }
    @Override public String getDownloadUrl() { return downloadUrl; }
    @Override public String getName() { return name; }
    @Override public String getPackageName() { return packageName; }
    @Override public int getVersionCode() { return versionCode; }
    @Override public String getVersionName() { return versionName; }
    @Override public DeepLink getDeepLink() { return deepLink; }
    @Override public QuickAppModel getQuickAppModel() { return quickAppModel; }
}
