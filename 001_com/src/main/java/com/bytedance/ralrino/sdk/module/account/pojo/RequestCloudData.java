/*
 * Holds a configuration record fetched from the server, decoded by Gson and stored by Room as a
 * row of the request_cloud table. Each field carries a JSON key and a column name, and the two
 * differ only for protocolUrl, whose column is protocol. Room cannot store a List directly, so
 * loginList passes through LoginListConverter. toString builds a readable dump of every field
 * unless a patch supplies the result.
 */
package com.bytedance.ralrino.sdk.module.account.pojo;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.arch.persistence.room.TypeConverters;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralrino.LoginListConverter;

import java.util.List;

@Keep
@Entity(tableName = "request_cloud")
public class RequestCloudData {
    /**
     * Patch hook read by PatchProxy.proxy on each toString call; a patch installed through it can
     * replace that method's result.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("logo_url")
    @ColumnInfo(name = "logo_url")
    public String logoUrl;

    @SerializedName("protocol_url")
    @ColumnInfo(name = "protocol")
    public String protocolUrl;

    @PrimaryKey
    public int id;

    @SerializedName("policy_url")
    @ColumnInfo(name = "policy_url")
    public String policyUrl;

    @SerializedName("protocol_check")
    @ColumnInfo(name = "protocol_check")
    public boolean protocolCheck;

    /**
     * Gson reads login_list as a JSON array of integers, and LoginListConverter maps the list to
     * and from its column.
     */
    @SerializedName("login_list")
    @TypeConverters(value = LoginListConverter.class)
    @ColumnInfo(name = "login_list")
    public List<Integer> loginList;

    @SerializedName("one_key_conf")
    @ColumnInfo(name = "one_key_conf")
    public String oneKeyConf;

    @SerializedName("identity_type")
    @ColumnInfo(name = "identity_type")
    public int identityType;

    @SerializedName("anti_addiction")
    @ColumnInfo(name = "anti_addiction")
    public int antiAddiction;

    @SerializedName("pay_status")
    @ColumnInfo(name = "pay_status")
    public boolean payStatus;

    @SerializedName("pay_list")
    @ColumnInfo(name = "pay_list")
    public String payList;

    @SerializedName("log_status")
    @ColumnInfo(name = "log_status")
    public boolean logStatus;

    @SerializedName("game_type")
    @ColumnInfo(name = "game_type")
    public int gameType;

    @SerializedName("show_fast")
    @ColumnInfo(name = "show_fast")
    public boolean showFast;

    @SerializedName("business_label")
    @ColumnInfo(name = "business_label")
    public String businessLabel;

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6899);
        // A supported patch result replaces the string built below.
        if (result.isSupported) {
            return (String) result.result;
        }
        return "RequestCloudData{" +
                "id=" + id +
                ", logoUrl='" + logoUrl + '\'' +
                ", protocolUrl='" + protocolUrl + '\'' +
                ", policyUrl='" + policyUrl + '\'' +
                ", protocolCheck=" + protocolCheck +
                ", loginList=" + loginList +
                ", oneKeyConf='" + oneKeyConf + '\'' +
                ", identityType=" + identityType +
                ", antiAddiction=" + antiAddiction +
                ", payStatus=" + payStatus +
                ", payList=" + payList +
                ", logStatus=" + logStatus +
                ", gameType=" + gameType +
                ", showFast=" + showFast +
                ", businessLabel=" + businessLabel +
                '}';
    }
}
