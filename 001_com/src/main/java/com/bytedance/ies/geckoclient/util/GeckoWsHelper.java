/*
 * Checks a service id against 1012, the service WsChannelGeckoWebSocketImpl sends on, and a method
 * id against 1 or 2.
 */
package com.bytedance.ies.geckoclient.util;

import com.meituan.robust.ChangeQuickRedirect;

public class GeckoWsHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean isGeckoServiceType(int i) {
        return i == 1012;
    }

    public static boolean isGeckoMethodId(int i) {
        return i == 2 || i == 1;
    }
}
