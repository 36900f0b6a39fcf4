package com.ralrino;

import android.net.Uri;
import android.util.Pair;

import java.util.Map;

/**
 * Splits a url into its base (scheme, host and port) and the rest (path and query), the form a
 * Retrofit service is built from and then called with.
 */
public class UrlSplitter {
    /**
     * When params is given, the url's query pairs are also put in it.
     */
    public static Pair<String, String> split(String url, Map<String, String> params) {
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getAuthority() == null) {
            throw new IllegalArgumentException("not an absolute url: " + url);
        }
        String base = uri.getScheme() + "://" + uri.getAuthority();
        String rest = url.substring(base.length());
        if (rest.isEmpty()) {
            rest = "/";
        }
        if (params != null) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        return new Pair<>(base, rest);
    }
}
