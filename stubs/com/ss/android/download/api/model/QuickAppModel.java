// Stands in for the ad download library (com.ss.android.download.api), which is not served: a quick-app link.
package com.ss.android.download.api.model;

public class QuickAppModel {
    private final String quickOpenUrl;

    public QuickAppModel(String quickOpenUrl) {
        this.quickOpenUrl = quickOpenUrl;
    }

    public String getQuickOpenUrl() {
        return quickOpenUrl;
    }
}
