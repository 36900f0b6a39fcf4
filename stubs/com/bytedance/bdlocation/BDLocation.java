/*
 * Stand-in for the location SDK's BDLocation (com.bytedance.bdlocation, not served by a registry): the place
 * members the location service reads.
 */
package com.bytedance.bdlocation;

public class BDLocation {
    private final String country;
    private final String administrativeArea;
    private final String city;

    public BDLocation(String country, String administrativeArea, String city) {
        this.country = country;
        this.administrativeArea = administrativeArea;
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public String getAdministrativeArea() {
        return administrativeArea;
    }

    public String getCity() {
        return city;
    }
}
