/*
 * Gson model of a country-level result: located country, resident country, locate method and
 * status.
 */
package com.ralrino;

import com.google.gson.annotations.SerializedName;

/**
 * 大区定位结果
 */
public class CountryLocation {
    /// 国家定位结果
    @SerializedName("Country")
    public CountryInfo country;

    /// 居住地国家
    @SerializedName("ResidentCountry")
    public CountryInfo residentCountry;

    /// 定位方式
    @SerializedName("LocateMethod")
    public String locateMethod;

    /**
     * Status read from the same JSON object as the result.
     */
    @SerializedName("BaseResp")
    public ResponseStatus baseResp;
}
