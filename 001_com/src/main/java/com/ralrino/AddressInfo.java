package com.ralrino;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 地址信息
 */
public class AddressInfo{
    /// 街道信息
    @SerializedName("AddressLines")
    public List<String> addressLines;

    /// 行政区
    @SerializedName("AdminArea")
    public String adminArea;

    /// 名称
    @SerializedName("Name")
    public String name;

    /// 感兴趣的区域名
    @SerializedName("AreasOfInterest")
    public String areasOfInterest;

    /// 子行政区
    @SerializedName("SubAdminArea")
    public String subAdminArea;

    /// 地点名称
    @SerializedName("Locality")
    public String locality;

    /// 子地点或区县名
    @SerializedName("SubLocality")
    public String subLocality;

    /// 门牌号
    @SerializedName("SubThoroughfare")
    public String subThoroughfare;

    /// 邮政编码
    @SerializedName("PostalCode")
    public String postalCode;

    ///地点基本信息

    /// 特征码
    @SerializedName("FeatureCode")
    public String featureCode;

    /// 地点唯一ID
    @SerializedName("GeoNameID")
    public String geoNameId;

    /// 时区
    @SerializedName("TimeZone")
    public String timeZone;

}
