/*
 * Stand-in for the location SDK's LocationUtil (com.bytedance.bdlocation, not served by a registry): turns the
 * location server's answer into a BDLocation.
 */
package com.bytedance.bdlocation;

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
        return new BDLocation(name(info.country), name(province), name(info.city));
    }

    private static String name(RegionInfo region) {
        return region == null ? null : region.name;
    }
}
