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
