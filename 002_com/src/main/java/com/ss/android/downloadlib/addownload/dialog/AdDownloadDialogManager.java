package com.ss.android.downloadlib.addownload.dialog;

public class AdDownloadDialogManager {
    private static final AdDownloadDialogManager sInstance = new AdDownloadDialogManager();

    public static AdDownloadDialogManager Instance() {
        return sInstance;
    }
}
