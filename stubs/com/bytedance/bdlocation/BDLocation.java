/*
 * Stand-in for the location SDK's BDLocation (com.bytedance.bdlocation, not served by a registry): the place
 * members the location service reads.
 */
package com.bytedance.bdlocation;

public class BDLocation {
    private final String country;
    private final String administrativeArea;
    private final String city;
    private int locationType;

    public BDLocation(String country, String administrativeArea, String city) {
        this.country = country;
        this.administrativeArea = administrativeArea;
        this.city = city;
    }

    /** A copy of another place, its type included. */
    public BDLocation(BDLocation other) {
        this(other.country, other.administrativeArea, other.city);
        this.locationType = other.locationType;
    }

    /** Where the place came from; the location cache marks what it hands back with 5. */
    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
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
