package com.ralrino;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public final class UrlEncodedUtils {
    private UrlEncodedUtils() {
    }

    /** The parameters as a url-encoded query ("a=1&a=2&b=3"), each value of a name in order. */
    public static String format(Map<String, List<String>> params, String encoding) {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            for (String value : entry.getValue()) {
                if (result.length() > 0) {
                    result.append('&');
                }
                result.append(encode(entry.getKey(), encoding)).append('=').append(encode(value, encoding));
            }
        }
        return result.toString();
    }

    private static String encode(String content, String encoding) {
        try {
            return URLEncoder.encode(content == null ? "" : content, encoding);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
