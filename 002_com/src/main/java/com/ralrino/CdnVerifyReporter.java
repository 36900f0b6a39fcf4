package com.ralrino;

import com.bytedance.ttnet.http.HttpRequestInfo;

/**
 * Where the outcome of each CDN cache check ({@link CdnCacheVerifier}) is reported.
 */
public final class CdnVerifyReporter {
    private static volatile Listener listener;

    /** Hears the url of a checked request and its info, whose cdnVerifyValue holds the outcome. */
    public interface Listener {
        void onVerifyResult(String url, HttpRequestInfo requestInfo);
    }

    private CdnVerifyReporter() {
    }

    public static void setListener(Listener value) {
        listener = value;
    }

    public static Listener getListener() {
        return listener;
    }
}
