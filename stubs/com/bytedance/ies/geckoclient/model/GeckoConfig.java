// Stand-in for the Gecko offline-package client's GeckoConfig (com.bytedance.ies.geckoclient, not
// served): the ids a Gecko client asks for packages with.
package com.bytedance.ies.geckoclient.model;

public class GeckoConfig {
    private final String accessKey;
    private final long appId;
    private final String appVersion;
    private final String deviceId;

    public GeckoConfig(String accessKey, long appId, String appVersion, String deviceId) {
        this.accessKey = accessKey;
        this.appId = appId;
        this.appVersion = appVersion;
        this.deviceId = deviceId;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public long getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
