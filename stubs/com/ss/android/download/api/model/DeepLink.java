// Stands in for the ad download library (com.ss.android.download.api), which is not served: an ad's deep link.
package com.ss.android.download.api.model;

public class DeepLink {
    private long id;
    private String packageName;
    private String openUrl;

    public DeepLink(String openUrl) {
        this.openUrl = openUrl;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getOpenUrl() {
        return openUrl;
    }
}
