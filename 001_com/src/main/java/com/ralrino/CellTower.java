package com.ralrino;

import com.google.gson.annotations.SerializedName;

/**
 * 基站信息
 */
public class CellTower{
    /// 小区号
    @SerializedName("cid")
    public long cid;

    /// 基站类型
    @SerializedName("type")
    public int type;

    /// 移动国家代码
    @SerializedName("mcc")
    public long mcc;

    /// 移动网络号
    @SerializedName("mnc")
    public long mnc;

    /// 位置区域码
    @SerializedName("lac")
    public long lac;

    /// 信号强度
    @SerializedName("rssi")
    public long rssi;

    /// 信号强度
    @SerializedName("dbm")
    public long dbm;

    /// 小区 ID
    @SerializedName("cellId")
    public long cellId;

    /// 主扰码
    @SerializedName("psc")
    public long psc;

    ///lte

    /// 跟踪区域码
    @SerializedName("tac")
    public int tac;

    /// 小区号
    @SerializedName("ci")
    public int ci;

    /// 带宽
    @SerializedName("bw")
    public int bw;

    /// 中心频点号
    @SerializedName("earfcn")
    public int earfcn;

    /// 物理小区号
    @SerializedName("pci")
    public int pci;

    ///cdma

    /// 经度
    @SerializedName("longi")
    public int longi ;

    /// 纬度
    @SerializedName("lat")
    public int lat ;

    /// 基站ID
    @SerializedName("bid")
    public int bid ;

    /// 系统ID
    @SerializedName("sid")
    public int sid ;

    /// 网络ID
    @SerializedName("nid")
    public int nid ;


}
