package com.ralrino;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Uploads the device's mobile country code (from the network operator) and the system's region to the
 * location server (the servers' stand-in while the system property "rocket.server" is set).
 */
public class RegionUploader {
    public static final String URL = "https://location.bdlocation.example/location/sdk/upload_region";

    public static boolean uploadRegion(Context context) throws Exception {
        TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = phone == null ? null : phone.getNetworkOperator();
        String mcc = operator != null && operator.length() >= 3 ? operator.substring(0, 3) : "";
        JSONObject body = new JSONObject().put("mcc", mcc).put("system_region", Locale.getDefault().getCountry());
        URL url = new URL(URL);
        String server = System.getProperty("rocket.server");
        HttpURLConnection connection = (HttpURLConnection) (server == null ? url
                : new URL(server + url.getPath())).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        if (server != null) {
            connection.setRequestProperty("X-Rocket-Host", url.getHost());
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return connection.getResponseCode() == 200;
    }
}
