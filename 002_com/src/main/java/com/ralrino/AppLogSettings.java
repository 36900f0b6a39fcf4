package com.ralrino;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * AppLog's stored settings on this device: {@link #preferences} keeps what AppLog reads of the device
 * (the advertising id), {@link #sharedPreferences} the ids the log server gave beside the openudid, as
 * {@link DeviceIdStore} writes them.
 */
public class AppLogSettings {
    public final SharedPreferences preferences;
    public final SharedPreferences sharedPreferences;

    public AppLogSettings(Context context) {
        this.preferences = context.getSharedPreferences("applog_stats", Context.MODE_PRIVATE);
        this.sharedPreferences = context.getSharedPreferences("snssdk_openudid", Context.MODE_PRIVATE);
    }

    /** The key the ssid is stored under. */
    public String getSsidKey() {
        return "ssid";
    }
}
