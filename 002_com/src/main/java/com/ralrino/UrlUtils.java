package com.ralrino;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Collection;

public final class UrlUtils {
    private UrlUtils() {
    }

    /** The host of a url, or null when it has none. */
    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return Uri.parse(url).getHost();
    }

    /** Whether the url's host is one of the hosts or a subdomain of one. */
    public static boolean isHostAllowed(String url, Collection<String> hosts) {
        String host = getHost(url);
        if (host == null || hosts == null) {
            return false;
        }
        for (String allowed : hosts) {
            if (TextUtils.isEmpty(allowed)) {
                continue;
            }
            if (host.equals(allowed) || host.endsWith("." + allowed)) {
                return true;
            }
        }
        return false;
    }
}
