package com.ralrino;

import android.content.Context;

/**
 * The connection type as the message channel reports it.
 */
public final class UrlParamEncoder {
    public enum NetworkType {
        NONE, UNKNOWN, WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE_5G
    }

    private UrlParamEncoder() {
    }

    public static NetworkType getNetworkType(Context context) {
        switch (NetworkTypeUtil.INSTANCE.getNetworkType(context)) {
            case 0: return NetworkType.NONE;
            case 1: return NetworkType.WIFI;
            case 2: return NetworkType.MOBILE_2G;
            case 3: return NetworkType.MOBILE_3G;
            case 4: return NetworkType.MOBILE_4G;
            case 5: return NetworkType.MOBILE_5G;
            default: return NetworkType.UNKNOWN;
        }
    }
}
