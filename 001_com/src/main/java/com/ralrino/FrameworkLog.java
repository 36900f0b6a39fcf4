package com.ralrino;

import timber.log.Timber;

/**
 * All messages go through Timber under one tag and are dropped if no Timber tree is planted.
 */
public class FrameworkLog {

    private static final String TAG = "framework";

    public static void logError(String msg){
        Timber.tag(TAG).e(msg);
    }

    public static void logWarn(String msg){
        Timber.tag(TAG).w(msg);
    }

    public static void logInfo(String msg){
        Timber.tag(TAG).i(msg);
    }

    public static void logDebug(String msg){
        Timber.tag(TAG).d(msg);
    }

    public static void logVerbose(String msg){
        Timber.tag(TAG).v(msg);
    }
}
