/*
 * Gson model of a location reply: the chosen location plus separate results by source (IP, device
 * ID, user selection, profile, GPS), each a LocationInfo that Gson leaves null when its key is
 * absent.
 */
package com.ralrino;

import com.google.gson.annotations.SerializedName;

/**
 * 当前位置信息
 */
public class LocationResponse{
    /// 定位结果
    @SerializedName("Location")
    public LocationInfo location;

    /// IP 地址定位结果
    @SerializedName("IPLocation")
    public LocationInfo ipLocation;

    /// 设备定位结果
    @SerializedName("DeviceIdLocation")
    public LocationInfo deviceIdLocation;

    /// 用户输入定位结果
    @SerializedName("UserSelectedLocation")
    public LocationInfo userSelectedLocation;

    /// 用户信息定位结果
    @SerializedName("UserProfileLocation")
    public LocationInfo userProfileLocation;

    /// GPS 定位结果
    @SerializedName("GPSLocation")
    public LocationInfo gpsLocation;

    /**
     * Status read from the same JSON object as the locations.
     */
    @SerializedName("BaseResp")
    public ResponseStatus baseResp;
}
