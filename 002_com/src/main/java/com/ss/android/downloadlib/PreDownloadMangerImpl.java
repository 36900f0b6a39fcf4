/*
 * Singleton implementation of PreDownloadManager whose two operations return without doing
 * anything.
 */
package com.ss.android.downloadlib;

import com.ss.android.download.api.PreDownloadManager;

public class PreDownloadMangerImpl implements PreDownloadManager {

    private static PreDownloadMangerImpl sInstance;

    private PreDownloadMangerImpl() {
    }

    /**
     * Creates the instance on the first call, checking again under the class lock before creating
     * it.
     */
    public static PreDownloadMangerImpl getInstance() {
        if (sInstance == null) {
            synchronized (PreDownloadMangerImpl.class) {
                if (sInstance == null) {
                    sInstance = new PreDownloadMangerImpl();
                }
            }
        }
        return sInstance;
    }

    /**
     * Empty body: the call has no effect.
     */
    @Override
    public void tryStartSilentDownload(String url, boolean forceShowNotification, long configDelayTime, String landingH5DownloadControl) {

    }

    @Override
    public void getSilentDownloadAppList() {

    }
}
