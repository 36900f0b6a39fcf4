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
}
