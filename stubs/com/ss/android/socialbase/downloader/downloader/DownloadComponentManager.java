// Stands in for the downloader core (com.ss.android.socialbase), which is not served:  its shared context and thread pool.
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.depend.IDownloadEventListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadComponentManager {
    private static volatile Context sAppContext;
    private static volatile IDownloadEventListener sDownloadEventListener;
    private static final ExecutorService sCpuExecutor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "downloader-cpu");
        thread.setDaemon(true);
        return thread;
    });

    public static void setAppContext(Context context) {
        if (context != null) {
            sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static ExecutorService getCPUThreadExecutor() {
        return sCpuExecutor;
    }

    public static void setDownloadEventListener(IDownloadEventListener listener) {
        sDownloadEventListener = listener;
    }

    public static IDownloadEventListener getDownloadEventListener() {
        return sDownloadEventListener;
    }
}
