package com.ralrino;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Uploads the device's mobile country code (from the network operator) and the system's region to the
 * location server through the SDK's HTTP client.
 */
public class RegionUploader {
    public static final String URL = "https://location.bdlocation.example/location/sdk/upload_region";

    public static boolean uploadRegion(Context context) throws Exception {
        TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = phone == null ? null : phone.getNetworkOperator();
        String mcc = operator != null && operator.length() >= 3 ? operator.substring(0, 3) : "";
        JSONObject body = new JSONObject().put("mcc", mcc).put("system_region", Locale.getDefault().getCountry());
        // a status other than 2xx throws
        HttpClient.postJson(URL, body.toString());
        return true;
    }
}
