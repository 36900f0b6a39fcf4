package com.ralrino;

import android.content.Context;
import android.os.Looper;

import com.bytedance.bdlocation.BDLocation;
import com.bytedance.bdlocation.LocationUtil;
import com.bytedance.bdlocation.client.BDLocationClient;
import com.bytedance.bdlocation.client.BDPoint;
import com.bytedance.bdlocation.client.LocationOption;
import com.bytedance.bdlocation.client.LocationRequest;
import com.bytedance.bdlocation.service.QPSController;
import com.bytedance.bdlocation.service.SystemBaseLocationImpl;

/**
 * The location SDK's parts in this process: the scheduler running the system locator and the periodic tasks
 * (the location upload), the ConnectManager that hands the locator's places to each request, the place cache,
 * and reverse geocoding.
 */
public class LocationGeocoder {
    private static volatile LocationGeocoder sInstance;

    private final QPSController qpsController = new QPSController();
    private LocationCache locationCache;
    private ConnectManager connectManager;
    private LocationScheduler scheduler;
    private Context appContext;

    public static LocationGeocoder getInstance() {
        if (sInstance == null) {
            synchronized (LocationGeocoder.class) {
                if (sInstance == null) {
                    sInstance = new LocationGeocoder();
                }
            }
        }
        return sInstance;
    }

    /** Starts the scheduler on looper (once per application; later calls are ignored). */
    public synchronized void init(Context context, Looper looper) {
        if (scheduler != null && appContext == context.getApplicationContext()) {
            return;
        }
        appContext = context.getApplicationContext();
        locationCache = new LocationCache(context);
        connectManager = new ConnectManager(qpsController, looper);
        scheduler = new LocationScheduler(context, new SystemBaseLocationImpl(), null, looper);
        scheduler.createRequest(connectManager);
    }

    /** The place at a point ("wgs" coordinates), or null where the server knows none. */
    public BDLocation geocode(BDPoint point, String coordinateType) {
        LocationResponse response = new BDLocationClient("geocode").geocode(point, coordinateType);
        return response == null ? null : LocationUtil.locationResultToBDLocation(response.location);
    }

    /** Starts the locator for a request whose places (or error) go to callback; the request's id. */
    public synchronized int startLocation(LocationOption option, BDLocationClient.Callback callback) {
        scheduler.startLocation(option);
        return connectManager.startRequest(new LocationRequest(option, callback));
    }

    /** Ends a request; the locator stops with the last one. */
    public synchronized void finishRequest(int id) {
        connectManager.stopRequest(id);
        if (!connectManager.hasRequests()) {
            scheduler.stopLocation();
        }
    }

    public LocationCache getLocationCache() {
        return locationCache;
    }

    /** Runs a periodic task (e.g. the location upload) on the scheduler. */
    public void submit(LocationTaskCallback task) {
        scheduler.addTask(task);
    }

    public void cancel(LocationTaskCallback task) {
        scheduler.removeTask(task);
    }
}
