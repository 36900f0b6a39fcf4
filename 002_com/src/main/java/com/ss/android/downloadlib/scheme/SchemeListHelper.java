package com.ss.android.downloadlib.scheme;

public class SchemeListHelper {
    private static final SchemeListHelper sInstance = new SchemeListHelper();

    public static SchemeListHelper inst() {
        return sInstance;
    }
}
