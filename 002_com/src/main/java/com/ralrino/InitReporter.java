package com.ralrino;

import android.app.Application;

/**
 * Reports that the hot-patch runtime started, with the app's version, channel and device.
 */
public class InitReporter {

    public static void report(Application application, String versionName, String versionCode, String channel,
            String deviceId) {
        Analytics.report("mgame_hotfix_init", application == null ? 1 : 0, versionName, versionCode, channel,
                deviceId);
    }
}
