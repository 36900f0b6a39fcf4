/*
 * Gson model of one GPS fix; only longitude and latitude are numbers, the rest stay strings.
 */
package com.ralrino;

import com.google.gson.annotations.SerializedName;

/**
 * GPS 定位数据
 */
public class GpsFix {
    @SerializedName("Longitude")
    public double longitude;

    @SerializedName("Latitude")
    public double latitude;

    @SerializedName("Altitude")
    public String altitude;

    /**
     * Key spelled to match the incoming JSON exactly.
     */
    @SerializedName("AltitudeAccurary")
    public String altitudeAccuracy;

    @SerializedName("Accuracy")
    public String accuracy;

    @SerializedName("Timestamp")
    public String timestamp;
}
