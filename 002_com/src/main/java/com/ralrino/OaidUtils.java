package com.ralrino;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The open advertising id (OAID) of the device, read from the id service a vendor ships.
 */
public final class OaidUtils {
    private OaidUtils() {
    }

    private static BaseDidService<?>[] services() {
        return new BaseDidService<?>[]{new AsusDidService(), new SamsungDeviceIdSupplier()};
    }

    /** The package of the id service the device has, or null when it has none. */
    public static String findProvider(Context context) {
        for (BaseDidService<?> service : services()) {
            if (service.isSupported(context)) {
                return service.packageName;
            }
        }
        return null;
    }

    /**
     * The OAID as a map ("id", "provider"); null when the device offers no id service, or its service
     * gave no id.
     */
    public static Map<String, String> getOaidMap(Context context) {
        if (context == null) {
            return null;
        }
        for (BaseDidService<?> service : services()) {
            if (!service.isSupported(context)) {
                continue;
            }
            String id = service.getId(context, 3000);
            if (!TextUtils.isEmpty(id)) {
                Map<String, String> map = new HashMap<>();
                map.put("id", id);
                map.put("provider", service.packageName);
                return map;
            }
        }
        LogUtils.log("oaid: no id service on this device gave an id", null);
        return null;
    }

    /** The id of an OAID object as getOaidMap builds it ("id", "provider"); null when there is none. */
    public static String getOaidId(org.json.JSONObject oaid) {
        if (oaid == null) {
            return null;
        }
        String id = oaid.optString("id", null);
        return TextUtils.isEmpty(id) ? null : id;
    }
}
