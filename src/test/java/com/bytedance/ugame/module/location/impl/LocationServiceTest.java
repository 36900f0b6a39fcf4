package com.bytedance.ugame.module.location.impl;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.bytedance.ugame.module.location.api.ILocationService;
import com.example.rocketgame.ExampleJobs;
import com.example.rocketgame.GameApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import standin.SdkServer;

/** The country report: from the position when the app may read it, else from the locale. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class LocationServiceTest {

    @BeforeClass
    public static void startServers() {
        SdkServer.start();
    }

    @AfterClass
    public static void stopServers() {
        SdkServer.stop();
    }

    private static ILocationService located(boolean permitted) throws Exception {
        ExampleJobs.awaitCallback("init");
        Application app = RuntimeEnvironment.getApplication();
        if (permitted) {
            Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            Shadows.shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.6762);
        fix.setLongitude(139.6503);
        fix.setTime(System.currentTimeMillis());
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        ILocationService service = new LocationService();
        service.initLocationSDK(app);
        service.reportCountry(app);
        return service;
    }

    @Test
    public void aPermittedPositionGivesTheNearestCity() throws Exception {
        com.bytedance.ugame.module.location.api.model.Location place =
                located(true).getLocationInfo(RuntimeEnvironment.getApplication());
        assertEquals("Japan", place.getCountry());
        assertEquals("Tokyo", place.getCity());
        assertEquals("JP", place.getCountryCode());
    }

    @Test
    public void withoutPermissionTheLocaleCountryAnswers() throws Exception {
        com.bytedance.ugame.module.location.api.model.Location place =
                located(false).getLocationInfo(RuntimeEnvironment.getApplication());
        assertEquals("United States", place.getCountry());
        assertEquals("", place.getCity());
    }
}
