/*
 * Holds one configuration record that Gson fills from the JSON keys named in @SerializedName and
 * that Room stores as a row of the request_cloud table under the @ColumnInfo names. Every field is
 * public and is read or written directly. toString is the only method, and it first lets the
 * PatchProxy hook supply a replacement string before building its own.
 */
package com.bytedance.ralrino.sdk.module.account.pojo;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.arch.persistence.room.TypeConverters;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralrino.IntListConverter;

import java.util.List;

@Keep
@Entity(tableName = "request_cloud")
public class RequestCloudData {
    /**
     * Static hook handed to PatchProxy.proxy; when the proxy reports isSupported, its result
     * replaces the body of toString.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @PrimaryKey
    public int id;

    @SerializedName("logo_url")
    @ColumnInfo(name = "logo_url")
    public String logoUrl;

    /**
     * The JSON key protocol_url and the column name protocol differ, so a query or migration must
     * use protocol.
     */
    @SerializedName("protocol_url")
    @ColumnInfo(name = "protocol")
    public String protocolUrl;

    @SerializedName("policy_url")
    @ColumnInfo(name = "policy_url")
    public String policyUrl;

    @SerializedName("protocol_check")
    @ColumnInfo(name = "protocol_check")
    public boolean protocolCheck;

    /**
     * Room has no built-in column type for a List, so IntListConverter turns the list into a
     * storable value and back.
     */
    @SerializedName("login_list")
    @ColumnInfo(name = "login_list")
    @TypeConverters({IntListConverter.class})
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

    @SerializedName("pangolin_info")
    @ColumnInfo(name = "pangolin_info")
    public String pangolinInfo;

    @SerializedName("contact_info")
    @Nullable
    @ColumnInfo(name = "contact_info")
    public String contactInfo;


    @Override
    public String toString() {
        // Returns the patch's string when one is installed for this method; otherwise the local
        // concatenation below runs.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "a602c8460523540da767a4d353d6797e");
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
                ", pangolinInfo=" + pangolinInfo +
                ", contact_info=" + contactInfo +
                '}';
    }
}
