/*
 * Interface for supplying a country and a region code as strings.
 */
package com.ralrino;

public interface RegionProvider {
    String getCountry();
    String getRegionCode();
}
