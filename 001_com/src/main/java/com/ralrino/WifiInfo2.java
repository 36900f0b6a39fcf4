/*
 * One Wi-Fi access point's MAC, signal strength, name and current-connection flag, read by Gson
 * under snake_case keys and written back by toJson.
 */
package com.ralrino;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WiFi 信息结构
 */
public class WifiInfo2 {
    /**
     * Static redirect slot handed to PatchProxy in toJson.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /// 热点 MAC
    @SerializedName("wifi_mac")
    public String wifiMac;
    /// 强度
    @SerializedName("rssi")
    public long rssi;
    /// 热点名称
    @SerializedName("wifi_name")
    public String wifiName;
    /// 是否为当前连接的 WiFi
    @SerializedName("is_current")
    public int isCurrent;

    /**
     * 返回Json结构热点数据
     * @return Json结构热点数据
     */
    public JSONObject toJson(){
        // When PatchProxy reports the call as supported, its result replaces the object built
        // below.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 610);
        if (patchProxyResult.isSupported) {
            return (JSONObject) patchProxyResult.result;
        }
        JSONObject res = new JSONObject();
        try {
            res.put("wifi_name", wifiName);
            res.put("wifi_mac", wifiMac);
            res.put("rssi", rssi);
            res.put("is_current", isCurrent);
        } catch (JSONException e) {
            // A failed put yields null instead of a partly filled object, so callers must check
            // for null.
            return null;
        }
        return res;
    }
}
