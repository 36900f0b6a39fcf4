package com.example.rocketgame;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.bytedance.ralrino.rocketapi.RocketCn;
import com.bytedance.ugame.module.location.api.ILocationService;

import org.robolectric.RuntimeEnvironment;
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
