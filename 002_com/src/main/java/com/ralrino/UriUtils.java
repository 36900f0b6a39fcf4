package com.ralrino;

import android.net.Uri;
import android.text.TextUtils;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * URIs of request urls.
 */
public final class UriUtils {
    private UriUtils() {
    }

    /**
     * The URI of a url. A url with characters a URI does not allow (spaces, ...) is taken apart and
     * built again with them quoted; null when it cannot be read at all or is empty.
     */
    public static URI safeCreateUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return new URI(url);
        } catch (URISyntaxException e) {
            Uri parsed = Uri.parse(url);
            try {
                return new URI(parsed.getScheme(), parsed.getEncodedAuthority() == null ? null : parsed.getAuthority(),
                        parsed.getPath(), parsed.getQuery(), parsed.getFragment());
            } catch (URISyntaxException again) {
                return null;
            }
        }
    }

    /** Puts the given host (and port and scheme, where set) into the url; path, query and fragment stay. */
    public static URI replaceHost(URI uri, UriHost host) throws URISyntaxException {
        if (uri == null || host == null || TextUtils.isEmpty(host.host)) {
            return uri;
        }
        String scheme = TextUtils.isEmpty(host.scheme) ? uri.getScheme() : host.scheme;
        int port = host.port > 0 ? host.port : uri.getPort();
        return createURI(scheme, host.host, port, uri.getRawPath(), uri.getRawQuery(), uri.getRawFragment());
    }

    /** Builds a url from parts that are already encoded. */
    public static URI createURI(String scheme, String host, int port, String rawPath, String rawQuery, String rawFragment) throws URISyntaxException {
        StringBuilder sb = new StringBuilder();
        if (scheme != null) {
            sb.append(scheme).append("://");
        }
        if (host != null) {
            sb.append(host.indexOf(':') >= 0 && !host.startsWith("[") ? "[" + host + "]" : host);
        }
        if (port > 0) {
            sb.append(':').append(port);
        }
        if (rawPath != null) {
            sb.append(rawPath);
        }
        if (rawQuery != null) {
            sb.append('?').append(rawQuery);
        }
        if (rawFragment != null) {
            sb.append('#').append(rawFragment);
        }
        return new URI(sb.toString());
    }
}
