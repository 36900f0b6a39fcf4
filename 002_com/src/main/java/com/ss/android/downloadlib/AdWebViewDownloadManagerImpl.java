package com.ss.android.downloadlib;

import com.ss.android.downloadad.api.AdWebViewDownloadManager;

public class AdWebViewDownloadManagerImpl implements AdWebViewDownloadManager {
    private static final AdWebViewDownloadManagerImpl sInstance = new AdWebViewDownloadManagerImpl();

    public static AdWebViewDownloadManagerImpl inst() {
        return sInstance;
    }
}
