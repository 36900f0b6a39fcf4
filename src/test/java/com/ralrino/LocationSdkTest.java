package com.ralrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.ugame.module.location.api.ILocationService;
import com.bytedance.ugame.module.location.impl.LocationService;
import com.example.rocketgame.ExampleJobs;
import com.example.rocketgame.GameApplication;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.SdkServer;

/** The location SDK's parts: reverse geocoding, and the periodic upload the scheduler runs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class LocationSdkTest {

    @BeforeClass
    public static void startServers() {
        SdkServer.start();
    }

    @AfterClass
    public static void stopServers() {
        SdkServer.stop();
    }

    @Test
    public void geocodingNamesTheCityAtAPointAndNothingInTheSea() throws Exception {
        ExampleJobs.awaitCallback("init");
        assertEquals("country: France   city: Paris     province: Ile-de-France",
                LocationGeocodeUtil.reverseGeocode(48.8566, 2.3522));
        assertNull(LocationGeocodeUtil.reverseGeocode(0, 0));
    }

    @Test
    public void theSchedulerUploadsThePositionEachInterval() throws Exception {
        ExampleJobs.awaitCallback("init");
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.68);
        fix.setLongitude(139.69);
        fix.setTime(System.currentTimeMillis());
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        ILocationService service = new LocationService();
        service.initLocationSDK(app);
        BDLocationConfig.setUploadInterval(1000);
        LocationUploader.setUploading(false);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SdkServer.Exchange upload = null;
        for (int i = 0; i < 50 && upload == null; i++) {
            for (SdkServer.Exchange e : SdkServer.exchanges()) {
                if (e.path.endsWith("/location/sdk/upload_location")) {
                    upload = e;
                }
            }
            Thread.sleep(100);
        }
        assertTrue("an upload reached the server", upload != null);
        assertEquals("Tokyo", new JSONObject(upload.body).getString("city"));
    }
}
