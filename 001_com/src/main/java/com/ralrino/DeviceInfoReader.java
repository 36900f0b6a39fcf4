package com.ralrino;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's build description as JSON text.
 */
public class DeviceInfoReader {
    public static String read() {
        JSONObject info = new JSONObject();
        try {
            info.put("brand", Build.BRAND);
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("model", Build.MODEL);
            info.put("device", Build.DEVICE);
            info.put("product", Build.PRODUCT);
            info.put("hardware", Build.HARDWARE);
            info.put("fingerprint", Build.FINGERPRINT);
            info.put("release", Build.VERSION.RELEASE);
        } catch (JSONException ignore) {
        }
        return info.toString();
    }
}
