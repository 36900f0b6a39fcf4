/*
 * Stand-in for the location SDK's LocationUtil (com.bytedance.bdlocation, not served by a registry): turns the
 * location server's answer into a BDLocation.
 */
package com.bytedance.bdlocation;

import android.text.TextUtils;

import com.ralrino.LocationInfo;
import com.ralrino.RegionInfo;

public class LocationUtil {

    /**
     * Country and city by name; the province is the first subdivision. Null for no answer.
     */
    public static BDLocation locationResultToBDLocation(LocationInfo info) {
        if (info == null) {
            return null;
        }
        RegionInfo province = info.subdivisions != null && info.subdivisions.length > 0 ? info.subdivisions[0] : null;
        BDLocation location = new BDLocation(name(info.country), name(province), name(info.city));
        location.setLocateMethod(info.locateMethod);
        if (info.gps != null) {
            location.setLatitude(info.gps.latitude);
            location.setLongitude(info.gps.longitude);
        }
        return location;
    }

    /** Whether a place found at time (ms) is still young enough for a request taking places up to maxCacheTime old. */
    public static boolean checkCacheTime(long time, long maxCacheTime) {
        return maxCacheTime > 0 && System.currentTimeMillis() - time <= maxCacheTime;
    }

    /** A newer place than the one before (or the first); null is never better. */
    public static boolean isBetterLocation(BDLocation location, BDLocation before) {
        if (location == null) {
            return false;
        }
        return before == null || location.getTime() > before.getTime();
    }

    /** A place that names at least its country. */
    public static boolean isGoodLocation(BDLocation location) {
        return location != null && !TextUtils.isEmpty(location.getCountry());
    }

    /**
     * How far a new place is from the one before: 1 another country, 2 another province, 3 another city, -1 the
     * same place.
     */
    public static int compareLocation(BDLocation before, BDLocation after) {
        if (!TextUtils.equals(before.getCountry(), after.getCountry())) {
            return 1;
        }
        if (!TextUtils.equals(before.getAdministrativeArea(), after.getAdministrativeArea())) {
            return 2;
        }
        if (!TextUtils.equals(before.getCity(), after.getCity())) {
            return 3;
        }
        return -1;
    }

    private static String name(RegionInfo region) {
        return region == null ? null : region.name;
    }
}
