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
            return BDLocationClient.post(UPLOAD_URL, body.toString()) != null;
        } catch (JSONException e) {
            return false;
        }
    }
}
