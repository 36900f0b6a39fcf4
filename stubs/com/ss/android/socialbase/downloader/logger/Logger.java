// Stands in for the downloader core (com.ss.android.socialbase), which is not served:  its log.
package com.ss.android.socialbase.downloader.logger;

import android.util.Log;

public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
