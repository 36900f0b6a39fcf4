package com.ralrino;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * Checks on host names for the HttpDNS lookups.
 */
public final class NetUtils {
    private static final Pattern HOST = Pattern.compile(
            "^(?=.{1,253}$)([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)*$");
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    private NetUtils() {
    }

    public static boolean isValidHost(String host) {
        return host != null && HOST.matcher(host).matches();
    }

    /** Whether the text is an IPv4 or IPv6 literal. */
    public static boolean isIpAddress(String host) {
        if (host == null) {
            return false;
        }
        return IPV4.matcher(host).matches() || (host.indexOf(':') >= 0 && host.matches("^\\[?[0-9A-Fa-f:.]+\\]?$"));
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils2.isNetworkAvailable(context);
    }
}
