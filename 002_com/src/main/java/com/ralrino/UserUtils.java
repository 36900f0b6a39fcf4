package com.ralrino;

import android.content.Context;
import android.text.TextUtils;

/**
 * What AppLog knows of the app's user on this device.
 */
public final class UserUtils {
    private UserUtils() {
    }

    /**
     * New-user mode: the device has not been registered with the log server yet, so AppLog's id store
     * holds no device id.
     */
    public static boolean isNewUserMode(Context context) {
        if (context == null) {
            return false;
        }
        return TextUtils.isEmpty(new DeviceIdStore(context, "applog_stats").getString("device_id"));
    }
}
