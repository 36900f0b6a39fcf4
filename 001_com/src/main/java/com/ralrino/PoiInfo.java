package com.ralrino;

import com.google.gson.annotations.SerializedName;

/**
 * POI 信息
 */
public class PoiInfo {
    /// 地址
    @SerializedName("address")
    public String address;

    /// 方向
    @SerializedName("direction")
    public String direction;

    /// 商圈
    @SerializedName("businessarea")
    public String businessArea;

    /// 编码
    @SerializedName("id")
    public String id;

    /// poi查询的权重
    @SerializedName("poiweight")
    public String poiWeight;

    /// 名字
    @SerializedName("name")
    public String name;

    /// 坐标位置
    @SerializedName("location")
    public String location;

    /// 距离中心点距离
    @SerializedName("distance")
    public String distance;

    /// 电话号码
    @SerializedName("tel")
    public String tel;

    /// 类型
    @SerializedName("type")
    public String type;
}
