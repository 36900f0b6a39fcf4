/*
 * Stand-in for the location SDK's BDLocationClient (com.bytedance.bdlocation, not served by a registry). A
 * lookup sends what the device knows (the last position Android's LocationManager has, when the app may read
 * it and GPS upload is on; the SIM's and the locale's country; the cell towers and Wi-Fi networks the
 * project's collectors gather, when their upload is on) to the location server, which answers where the
 * device is. While the system property "rocket.server" is set (the servers' stand-in), the request goes there,
 * the server's host in the header X-Rocket-Host, as the network layer's stand-in does.
 */
package com.bytedance.bdlocation.client;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.telephony.TelephonyManager;

import com.bytedance.bdlocation.BDLocation;
import com.bytedance.bdlocation.LocationUtil;
import com.google.gson.Gson;
import com.ralrino.CellInfoCollector;
import com.ralrino.LocationResponse;
import com.ralrino.WifiUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

public class BDLocationClient {
    public static final String LOCATION_URL = "https://location.bdlocation.example/location/sdk/get_location";
    private final String business;
    private boolean stopped;
    private int locationMode;
    private long maxCacheTime;
    private BDLocation lastLocation;

    /** Where a lookup's answer goes. */
    public interface Callback {
        void onLocationChanged(BDLocation location);

        void onError(BDLocationException e);
    }

    public BDLocationClient(String business) {
        this.business = business;
    }

    /**
     * The location server's answer for this device; null when the server cannot be reached or answers
     * with an error status.
     */
    public LocationResponse getBdLBSResult(boolean needPoi) {
        Application app = BDLocationConfig.getApplication();
        if (app == null || stopped) {
            return null;
        }
        try {
            JSONObject request = new JSONObject().put("business", business).put("need_poi", needPoi)
                    .put("locale_country", Locale.getDefault().getCountry());
            TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            if (phone != null) {
                request.put("sim_country", phone.getSimCountryIso()).put("network_operator", phone.getNetworkOperator());
            }
            BDLocation mock = BDLocationConfig.getMockLocation();
            if (mock != null) {
                request.put("gps", new JSONObject().put("latitude", mock.getLatitude())
                        .put("longitude", mock.getLongitude()).put("provider", mock.getProvider()));
            }
            Location position = mock != null ? null : lastPosition(app);
            if (position != null) {
                request.put("gps", new JSONObject().put("latitude", position.getLatitude())
                        .put("longitude", position.getLongitude()).put("provider", position.getProvider()));
            }
            if (BDLocationConfig.isUploadBaseSite()) {
                request.put("cells", new JSONObject(new Gson().toJson(new CellInfoCollector(app).collect())));
            }
            List<ScanResult> wifi = BDLocationConfig.isUploadWifi() ? WifiUtils.getWifiScanResults(app) : null;
            if (wifi != null) {
                JSONArray bssids = new JSONArray();
                for (int i = 0; i < wifi.size() && i < BDLocationConfig.getWifiNum(); i++) {
                    bssids.put(new JSONObject().put("bssid", wifi.get(i).BSSID).put("rssi", wifi.get(i).level));
                }
                request.put("wifi", bssids);
            }
            return send(request);
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }

    /** The server's answer for a point alone (reverse geocoding); null when it names no place there. */
    public LocationResponse geocode(BDPoint point, String coordinateType) {
        try {
            return send(new JSONObject().put("business", business).put("coordinate_type", coordinateType)
                    .put("gps", new JSONObject().put("latitude", point.getLatitude())
                            .put("longitude", point.getLongitude()).put("provider", "geocode")));
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }

    private static LocationResponse send(JSONObject request) {
        String answer = post(LOCATION_URL, request.toString());
        LocationResponse response = answer == null ? null : new Gson().fromJson(answer, LocationResponse.class);
        if (response == null || response.baseResp != null && response.baseResp.statusCode != 0) {
            return null;
        }
        return response;
    }

    /** 0 once, 1 high accuracy, 2 both the position and the country sources. */
    public void setLocationMode(int locationMode) {
        this.locationMode = locationMode;
    }

    /** How old (ms) a place this client found may be and still be answered again without a lookup. */
    public void setMaxCacheTime(long maxCacheTime) {
        this.maxCacheTime = maxCacheTime;
    }

    /** Where the device is now: this client's last place while young enough, else a lookup. */
    public BDLocation getLocation() throws BDLocationException {
        BDLocation cached = lastLocation;
        if (cached != null && LocationUtil.checkCacheTime(cached.getTime(), maxCacheTime)) {
            return new BDLocation(cached);
        }
        LocationResponse response = getBdLBSResult(locationMode == 2);
        BDLocation location = response == null ? null : LocationUtil.locationResultToBDLocation(response.location);
        if (location == null) {
            throw new BDLocationException("no location: the server could not place the device");
        }
        lastLocation = location;
        return new BDLocation(location);
    }

    public void stopLocation() {
        stopped = true;
    }

    /** The newest fix of the GPS and network providers; none without the location permission. */
    static Location lastPosition(Application app) {
        if (!BDLocationConfig.isUploadGps()
                || app.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && app.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                best = fix;
            }
        }
        return best;
    }

    /** POSTs a JSON body to the location server; its answer, or null when it fails or refuses. */
    public static String post(String address, String body) {
        try {
            URL url = new URL(address);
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
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != 200) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                    bytes.write(buffer, 0, n);
                }
            }
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
