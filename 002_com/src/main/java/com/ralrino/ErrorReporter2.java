package com.ralrino;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Counts the plugin-config fetch results and the downloads skipped, by code and package, and logs each. */
public final class ErrorReporter2 {
    private static final ErrorReporter2 INSTANCE = new ErrorReporter2();
    private static final String TAG = "morpheus-report";

    private final Map<String, Integer> counts = new ConcurrentHashMap<>();

    public static ErrorReporter2 getInstance() {
        return INSTANCE;
    }

    public void reportFetchResult(int code) {
        count("fetch:" + code);
        MiraLog.w(TAG, "plugin config fetch result " + code);
    }

    public void reportDownloadSkipped(String packageName) {
        count("skip:" + packageName);
        MiraLog.i(TAG, "download skipped: " + packageName);
    }

    public int getCount(String key) {
        Integer n = counts.get(key);
        return n == null ? 0 : n;
    }

    private void count(String key) {
        counts.merge(key, 1, Integer::sum);
    }
}
