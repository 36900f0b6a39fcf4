package com.ralrino;

import com.google.gson.annotations.SerializedName;

/**
 * 国家信息
 */
public class CountryInfo{
    /// 国家码
    @SerializedName("Code")
    public String code;

    /// 名称
    @SerializedName("Name")
    public String name;

    /// 英文名称
    @SerializedName("ASCIName")
    public String asciName;

    /// 国家唯一号
    @SerializedName("GeoNameID")
    public long geoNameId;
}
