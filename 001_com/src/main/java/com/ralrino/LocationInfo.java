package com.ralrino;

import com.google.gson.annotations.SerializedName;

/**
 * 定位信息
 */
public class LocationInfo{
    /// 定位数据对象
    @SerializedName("GPS")
    public GpsFix gps;

    /// 洲
    @SerializedName("Continent")
    public RegionInfo continent;

    /// 国家
    @SerializedName("Country")
    public RegionInfo country;

    /// 城市
    @SerializedName("City")
    public RegionInfo city;

    /// 区县
    @SerializedName("District")
    public RegionInfo district;

    /// 地点信息
    @SerializedName("Place")
    public AddressInfo place;

    /// 定位方式
    @SerializedName("LocateMethod")
    public String locateMethod;

    /// 区域特征信息
    @SerializedName("Subdivisions")
    public RegionInfo[] subdivisions;

    /// 时间戳
    @SerializedName("Timestamp")
    public String timestamp;

    /// ISP 提供商
    @SerializedName("ISP")
    public String isp;
}
