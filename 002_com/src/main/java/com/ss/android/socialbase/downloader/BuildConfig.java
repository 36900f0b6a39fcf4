package com.ss.android.socialbase.downloader;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.ss.android.socialbase.downloader";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "wangmeng";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
}
