/*
 * Stand-in for the location SDK's BDPoint (com.bytedance.bdlocation, not served by a registry): a latitude and
 * longitude to geocode.
 */
package com.bytedance.bdlocation.client;

public class BDPoint {
    private final double latitude;
    private final double longitude;

    public BDPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
