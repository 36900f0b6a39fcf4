package com.ralrino;

import android.content.Context;
import android.util.Pair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public final class NetworkUtils2 {
    private NetworkUtils2() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return context != null && NetworkUtils.isNetworkAvailable(context);
    }

    /** A mobile connection that goes through a WAP gateway (an APN whose name ends in "wap"). */
    @SuppressWarnings("deprecation")
    public static boolean isWapNetwork(Context context) {
        if (context == null) {
            return false;
        }
        try {
            android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || info.getType() != android.net.ConnectivityManager.TYPE_MOBILE) {
                return false;
            }
            String extra = info.getExtraInfo();
            return extra != null && extra.toLowerCase(java.util.Locale.US).endsWith("wap");
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * On a mobile connection slow channels are expected, so any reachable one is taken; other
     * connections wait for one within its time.
     */
    @SuppressWarnings("deprecation")
    public static boolean acceptsAnyChannel(Context context) {
        if (context == null) {
            return false;
        }
        try {
            android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.getType() == android.net.ConnectivityManager.TYPE_MOBILE;
        } catch (Throwable e) {
            return false;
        }
    }

    /** The pairs as a url-encoded query ("a=1&b=2") in the given charset. */
    public static String format(List<Pair<String, String>> pairs, String encoding) {
        StringBuilder result = new StringBuilder();
        for (Pair<String, String> pair : pairs) {
            if (result.length() > 0) {
                result.append('&');
            }
            result.append(encode(pair.first, encoding)).append('=').append(encode(pair.second, encoding));
        }
        return result.toString();
    }

    private static String encode(String content, String encoding) {
        try {
            return URLEncoder.encode(content == null ? "" : content, encoding == null ? "UTF-8" : encoding);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
