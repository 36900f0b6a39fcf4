package com.ralrino;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MimeUtils {
    private static final Pattern CHARSET = Pattern.compile("\\Wcharset=([^\\s;]+)", Pattern.CASE_INSENSITIVE);

    private MimeUtils() {
    }

    /**
     * The charset a MIME type names, e.g. "utf-8" of "application/json; charset=utf-8", or the
     * default when it names none.
     */
    public static String parseCharset(String mimeType, String defaultCharset) {
        Matcher match = CHARSET.matcher(mimeType);
        if (match.find()) {
            return match.group(1).replaceAll("[\"\\\\]", "");
        }
        return defaultCharset;
    }
}
