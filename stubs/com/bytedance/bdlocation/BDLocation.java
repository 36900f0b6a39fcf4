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
    private String provider;
    private String locateMethod;
    private double latitude;
    private double longitude;
    private long time;

    public BDLocation(String country, String administrativeArea, String city) {
        this.country = country;
        this.administrativeArea = administrativeArea;
        this.city = city;
        this.time = System.currentTimeMillis();
    }

    /** A bare position from a provider (no place yet), e.g. a mock; its coordinates are set after. */
    public BDLocation(String provider, String locateMethod) {
        this(null, null, null);
        this.provider = provider;
        this.locateMethod = locateMethod;
    }

    /** A copy of another place, its type included. */
    public BDLocation(BDLocation other) {
        this(other.country, other.administrativeArea, other.city);
        this.locationType = other.locationType;
        this.provider = other.provider;
        this.locateMethod = other.locateMethod;
        this.latitude = other.latitude;
        this.longitude = other.longitude;
        this.time = other.time;
    }

    public String getProvider() {
        return provider;
    }

    public String getLocateMethod() {
        return locateMethod;
    }

    public void setLocateMethod(String locateMethod) {
        this.locateMethod = locateMethod;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** When the place was found (wall-clock ms). */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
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
