package com.ralrino;

import android.text.TextUtils;

/**
 * The hosts the network config is fetched from and the domain suffixes that mark the SDK's API
 * and CDN hosts.
 */
public final class DomainConfig {
    private static volatile String configHost = "tnc.sdk-api.example";
    private static volatile String apiDomainSuffix = ".sdk-api.example";
    private static volatile String cdnDomainSuffix = ".sdk-cdn.example";

    private DomainConfig() {
    }

    public static String getConfigHost() {
        return configHost;
    }

    public static void setConfigHost(String host) {
        if (!TextUtils.isEmpty(host)) {
            configHost = host;
        }
    }

    public static String getApiDomainSuffix() {
        return apiDomainSuffix;
    }

    public static String getCdnDomainSuffix() {
        return cdnDomainSuffix;
    }

    /** A host may be given as "host:port" or with a scheme; returns the bare host name. */
    public static String decodeHost(String host) {
        if (host == null) {
            return "";
        }
        String h = host.trim();
        int scheme = h.indexOf("://");
        if (scheme >= 0) {
            h = h.substring(scheme + 3);
        }
        int slash = h.indexOf('/');
        if (slash >= 0) {
            h = h.substring(0, slash);
        }
        int colon = h.lastIndexOf(':');
        if (colon > 0 && h.indexOf(':') == colon) {
            h = h.substring(0, colon);
        }
        return h;
    }
}
