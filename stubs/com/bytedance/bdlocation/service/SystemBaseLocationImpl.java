/*
 * Stand-in for the location SDK's SystemBaseLocationImpl (com.bytedance.bdlocation, not served by a registry):
 * the locator built on the system's position (through BDLocationClient, which reads Android's LocationManager),
 * and the upload of a found place to the location server (to the servers' stand-in while "rocket.server" is set).
 */
package com.bytedance.bdlocation.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.bdlocation.BDLocation;
import com.bytedance.bdlocation.IThirdPartLocation;
import com.bytedance.bdlocation.client.BDLocationClient;
import com.bytedance.bdlocation.client.BDLocationException;
import com.bytedance.bdlocation.client.LocationOption;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class SystemBaseLocationImpl implements IThirdPartLocation {
    public static final String UPLOAD_URL = "https://location.bdlocation.example/location/sdk/upload_location";
    private final BDLocationClient client = new BDLocationClient("system");
    private Handler handler;
    private Runnable lookup;

    /** Looks up on the looper given, once for interval 0, else again every interval until stopped. */
    @Override
    public synchronized void startLocation(final BDLocationClient.Callback callback, final LocationOption option, Looper looper) {
        stopLocation();
        client.setMaxCacheTime(option.getMaxCacheTime());
        client.setLocationMode(option.getMode());
        final Handler h = new Handler(looper);
        lookup = new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onLocationChanged(client.getLocation());
                } catch (BDLocationException e) {
                    callback.onError(e);
                }
                if (option.getInterval() > 0) {
                    h.postDelayed(this, option.getInterval());
                }
            }
        };
        handler = h;
        h.post(lookup);
    }

    @Override
    public synchronized void stopLocation() {
        if (handler != null) {
            handler.removeCallbacks(lookup);
            handler = null;
        }
    }

    /** Sends a place to the server; false when there is none or the server refuses it. */
    public static boolean getAndUploadLocation(BDLocation location, Context context) {
        if (location == null) {
            return false;
        }
        try {
            JSONObject body = new JSONObject().put("package", context.getPackageName())
                    .put("country", location.getCountry()).put("province", location.getAdministrativeArea())
                    .put("city", location.getCity()).put("latitude", location.getLatitude())
                    .put("longitude", location.getLongitude()).put("time", location.getTime());
            URL url = new URL(UPLOAD_URL);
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
        } catch (JSONException | java.io.IOException e) {
            return false;
        }
    }
}
