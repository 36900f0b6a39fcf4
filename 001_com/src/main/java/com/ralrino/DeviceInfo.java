package com.ralrino;

import android.os.Build;

/**
 * Facts about the device that requests and reports carry.
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    /** The end of the SDK's User-Agent: OS version, model and build id. */
    public static String getUserAgentSuffix() {
        return "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.ID;
    }
}
