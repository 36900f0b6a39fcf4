package com.ralrino;

import android.net.Uri;

/**
 * Sets one query parameter of a URI, replacing the value it had.
 */
public final class UriParamUtils {
    private UriParamUtils() {
    }

    public static Uri addUriParameter(Uri uri, String key, String value) {
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!name.equals(key)) {
                for (String old : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, old);
                }
            }
        }
        builder.appendQueryParameter(key, value);
        return builder.build();
    }
}
