/* Stand-in for the AppLog analytics SDK (com.bytedance.applog), which no registry serves: the members the project calls. */
package com.bytedance.applog;

/** Where AppLog registers the device, activates it and sends its events. */
public class UriConfig {
    /** The log server the SDK's own AppLog network client is built for (ApplogNetworkClient.BASE_URL). */
    static final String DEFAULT_DOMAIN = "https://log-collector.example";

    private final String domain;

    UriConfig(String domain) {
        this.domain = domain;
    }

    /** The URIs of a region the SDK picks with InitConfig.setUriConfig; every region uses the one server here. */
    static UriConfig forRegion(int region) {
        return new UriConfig(DEFAULT_DOMAIN);
    }

    public String getRegisterUri() {
        return domain + "/service/2/device_register/";
    }

    public String getActiveUri() {
        return domain + "/service/2/app_alert_check/";
    }

    public String getSendUri() {
        return domain + "/service/2/app_log/";
    }
}
