package com.ralrino;

import android.util.Log;

/**
 * Turns on the network stack's debug log (the debug screen's log switch).
 */
public final class TTNetDebugLog {
    private TTNetDebugLog() {
    }

    public static void startLogging() {
        com.bytedance.common.utility.Logger.setLogLevel(Log.VERBOSE);
    }
}
