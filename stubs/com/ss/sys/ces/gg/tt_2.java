// Stand-in for the security SDK's request checksum (com.ss.sys.ces.gg.tt_2), a native library that cannot
// load here. Without its native part it produces no checksum headers, so the callers' "not signed" path runs.
package com.ss.sys.ces.gg;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class tt_2 {
    private tt_2() {
    }

    /** The checksum headers for a request; none without the native part. */
    public static Map<String, String> calcHttpRequestChecksum(String url, Map<String, List<String>> headers) {
        return Collections.emptyMap();
    }
}
