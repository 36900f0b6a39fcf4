package com.ralrino;

import android.support.annotation.NonNull;

import com.ss.sys.ces.gg.tt_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RequestSigner {

    @NonNull
    private static Map<String, List<String>> groupByLowerCaseKey(@NonNull Map<String, String> headers) {
        Map<String, List<String>> convertedHeaders = new HashMap<>();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // Locale.US keeps lower-casing independent of the device locale. Keys differing only
            // in case share one list, e.g. "Cookie" and "cookie" both go under "cookie".
            final String key = header.getKey().toLowerCase(Locale.US);
            List<String> values = convertedHeaders.get(key);
            if (values == null) {
                values = new ArrayList<>(2);
                convertedHeaders.put(key, values);
            }
            values.add(header.getValue());
        }
        return convertedHeaders;
    }

    private static boolean addChecksum(@NonNull String url, @NonNull Map<String, String> headers) {
        Map<String, String> addedHeaders = tt_2
                .calcHttpRequestChecksum(url, groupByLowerCaseKey(headers));
        // On an empty result the headers are left untouched; otherwise the returned entries
        // overwrite existing keys of the same name.
        if (addedHeaders.isEmpty()) {
            return false;
        }
        headers.putAll(addedHeaders);
        return true;
    }

    /**
     * Adds the request checksum headers to {@code headers}.
     *
     * @param url     url
     * @param headers header of this url
     * @return return false if no checksum headers were produced
     */
    public static boolean sign(@NonNull String url, @NonNull Map<String, String> headers) {
        return addChecksum(url, headers);
    }

    /**
     * Adds the X-SS-STUB header for the body and the request checksum headers;
     * the X-SS-STUB header is removed again if no checksum headers were produced.
     *
     * @param url     url
     * @param headers header of this url
     * @param body    request body, not null
     * @return return false if no checksum headers were produced
     */
    public static boolean signWithBody(@NonNull String url, @NonNull Map<String, String> headers,
                                       @NonNull byte[] body) {
        // Put in before addChecksum so the map passed to the checksum includes it. Any earlier
        // X-SS-STUB value is overwritten, and on failure it is removed rather than restored.
        headers.put("X-SS-STUB", Digests.toHex(body).toUpperCase());
        final boolean ok = addChecksum(url, headers);
        if (!ok) {
            headers.remove("X-SS-STUB");
        }
        return ok;
    }
}
