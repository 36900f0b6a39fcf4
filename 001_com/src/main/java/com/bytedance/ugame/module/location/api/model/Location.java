package com.bytedance.ugame.module.location.api.model;

/**
 * The player's place as the location service last cached it.
 */
public class Location {
    private final String country;
    private final String province;
    private final String city;
    private final String countryCode;

    public Location(String country, String province, String city, String countryCode) {
        this.country = country;
        this.province = province;
        this.city = city;
        this.countryCode = countryCode;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
