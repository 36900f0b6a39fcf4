package com.example.rocketgame;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.bytedance.ralrino.rocketapi.RocketCn;
import com.bytedance.ugame.module.location.api.ILocationService;

import com.bytedance.bdlocation.BDLocation;
import com.bytedance.bdlocation.client.BDLocationClient;
import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.client.BDLocationException;
import com.bytedance.bdlocation.client.LocationOption;
import com.ralrino.LocationGeocodeUtil;
import com.ralrino.LocationGeocoder;
import com.ralrino.LocationUploader;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import org.robolectric.Shadows;

import standin.SdkServer;

/** The "location" job: the country report from a position, from the locale without permission, and the cache. */
public final class LocationJob {
    private LocationJob() {
    }

    public static void run() {
        Application app = RuntimeEnvironment.getApplication();
        ILocationService location = RocketCn.getInstance().getComponent(ILocationService.class);
        ExampleLog.callback("location", location == null ? -1 : 0, "getComponent(ILocationService) -> " + location);
        if (location == null) {
            return;
        }
        location.initLocationSDK(app);
        // a mistake the code checks for: a position the app may not read is not sent; the locale's country answers
        Shadows.shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        position(app, 48.8566, 2.3522);
        report(app, location, "no permission, Paris fix");
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        report(app, location, "Paris fix");
        position(app, 31.2304, 121.4737);
        report(app, location, "Shanghai fix");
        location.reportCountryCache(app);
        ExampleLog.say("location: reportCountryCache put the cached place in the log header");
        for (SdkServer.Exchange e : SdkServer.exchanges()) {
            if (e.path.endsWith("/location/sdk/get_location")) {
                ExampleLog.say("location: server saw " + e + " " + e.body);
            }
        }
    }

    /**
     * The "location_geocode" job: reverse geocoding of two points and of one the server knows no place at
     * (LocationGeocodeUtil), a mocked place, and a one-shot request through the location SDK's scheduler, whose
     * locator's place ConnectManager hands to the request and keeps in the place cache.
     */
    public static void geocode() {
        Application app = RuntimeEnvironment.getApplication();
        ILocationService location = RocketCn.getInstance().getComponent(ILocationService.class);
        location.initLocationSDK(app);
        ExampleLog.callback("location_geocode", 0, "Paris point: " + LocationGeocodeUtil.reverseGeocode(48.8566, 2.3522));
        ExampleLog.callback("location_geocode", 0, "Tokyo point: " + LocationGeocodeUtil.reverseGeocode(35.68, 139.69));
        String nowhere = LocationGeocodeUtil.reverseGeocode(0, 0);
        ExampleLog.callback("location_geocode", nowhere == null ? -1 : 0, "a point in the sea: " + nowhere);
        ExampleLog.callback("location_geocode", 0, "mock at London: " + LocationGeocodeUtil.lookupMockLocation(51.5, -0.12));
        BDLocationConfig.setMockLocation(null);

        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        position(app, 22.54, 114.06);
        LocationOption option = new LocationOption();
        option.setMaxCacheTime(60000);
        final String[] answer = new String[1];
        int id = LocationGeocoder.getInstance().startLocation(option, new BDLocationClient.Callback() {
            @Override
            public void onLocationChanged(BDLocation place) {
                answer[0] = "place " + place.getCountry() + " / " + place.getAdministrativeArea() + " / " + place.getCity()
                        + " at " + place.getLatitude() + "," + place.getLongitude();
            }

            @Override
            public void onError(BDLocationException e) {
                answer[0] = "error " + e.getMessage();
            }
        });
        for (int i = 0; i < 20 && answer[0] == null; i++) {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        }
        ExampleLog.callback("location_geocode", answer[0] == null || answer[0].startsWith("error") ? -1 : 0,
                "request " + id + " (Shenzhen fix): " + answer[0] + "; trace " + option.getTrace());
        BDLocation cached = LocationGeocoder.getInstance().getLocationCache().getCache();
        ExampleLog.say("location_geocode: place cache holds " + (cached == null ? null : cached.getCity()));
    }

    /**
     * The "location_upload" job: the location SDK's periodic upload (LocationScheduler -> LocationUploader) at
     * two positions, then cancelled by the app going to the background: no upload while it is there.
     */
    public static void upload() {
        Application app = RuntimeEnvironment.getApplication();
        ILocationService location = RocketCn.getInstance().getComponent(ILocationService.class);
        location.initLocationSDK(app);
        BDLocationConfig.setUploadInterval(1000);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        position(app, 48.8566, 2.3522);
        // the scheduler submits the uploader 30 s after the SDK starts; its first run only arms it
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        ExampleLog.say("location_upload: uploader submitted " + LocationUploader.isUploading());
        int seen = 0;
        double[][] fixes = {{48.8566, 2.3522}, {35.68, 139.69}};
        for (double[] fix : fixes) {
            position(app, fix[0], fix[1]);
            try {
                Thread.sleep(1100); // the uploader's client reuses a place younger than one interval
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            seen = waitForUploads(seen + 1);
        }
        BDLocationConfig.getAppBackgroundProvider().dispatch(true);
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        int after = waitForUploads(seen + 1);
        ExampleLog.callback("location_upload", after == seen ? -1 : 0, "in the background: " + (after - seen) + " upload(s)");
        BDLocationConfig.getAppBackgroundProvider().dispatch(false);
        ShadowLooper.idleMainLooper();
    }

    private static int waitForUploads(int wanted) {
        long end = System.currentTimeMillis() + 5000;
        int count = 0;
        while (System.currentTimeMillis() < end) {
            count = 0;
            for (SdkServer.Exchange e : SdkServer.exchanges()) {
                if (e.path.endsWith("/location/sdk/upload_location")) {
                    count++;
                    if (count == wanted) {
                        ExampleLog.callback("location_upload", e.status == 200 ? 0 : -1, "upload " + count + ": " + e.body);
                    }
                }
            }
            if (count >= wanted) {
                return count;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return count;
    }

    static void position(Application app, double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    static void report(Application app, ILocationService location, String what) {
        location.reportCountry(app);
        com.bytedance.ugame.module.location.api.model.Location place = location.getLocationInfo(app);
        ExampleLog.callback("location", place == null ? -1 : 0, what + ": " + (place == null ? null
                : place.getCountry() + " / " + place.getProvince() + " / " + place.getCity() + " (" + place.getCountryCode() + ")"));
    }
}
