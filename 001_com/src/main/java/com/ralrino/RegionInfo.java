package com.ralrino;

import com.google.gson.annotations.SerializedName;

/**
 * 区域信息
 */
public class RegionInfo{
    /// 区域码
    @SerializedName("Code")
    public String code;

    /// 区域唯一号
    @SerializedName("GeoNameID")
    public long geoNameId;

    /// 区域名
    @SerializedName("Name")
    public String name;

    /// 都市区码
    @SerializedName("MetropolitanCode")
    public String metropolitanCode;

    /// 本地 ID
    @SerializedName("LocalID")
    public String localId;

    /// 英文名称
    @SerializedName("ASCIName")
    public String asciName;
}
