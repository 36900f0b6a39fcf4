/*
 * Holds one account record: Gson fills it from a server reply and Room stores it as a row of
 * user_info keyed by userId. Fields with only a column name, such as email, loginWay and
 * loginType, are matched by Gson only to JSON keys spelled like the field names. The three @Ignore
 * fields live only in memory, and Serializable lets the whole object be written with Java
 * serialization.
 */
package com.bytedance.ralrino.sdk.module.account.pojo;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

@Keep
@Entity(tableName = "user_info")
public class UserInfoData implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * As a primitive long the key is never null; a reply without user_id leaves it at 0.
     */
    @SerializedName("user_id")
    @PrimaryKey
    @ColumnInfo(name = "user_id")
    @NonNull
    public long userId;

    @SerializedName("nickname")
    @ColumnInfo(name = "nickname")
    public String nickname;

    @SerializedName("avatar_url")
    @ColumnInfo(name = "avatar_url")
    public String avatarUrl;

    @SerializedName("token")
    @ColumnInfo(name = "token")
    public String token;

    @SerializedName("is_verified")
    @ColumnInfo(name = "is_verified")
    public boolean isVerified;

    @SerializedName("user_type")
    @ColumnInfo(name = "user_type")
    public int userType;

    @SerializedName("is_pay")
    @ColumnInfo(name = "is_pay")
    public boolean isPay;

    @SerializedName("is_bound")
    @ColumnInfo(name = "is_bound")
    public boolean isBound;

    @SerializedName("login_time")
    @ColumnInfo(name = "login_time")
    public long loginTime;

    @SerializedName("has_pwd")
    @ColumnInfo(name = "has_pwd")
    public boolean hasPwd;

    @SerializedName("mobile")
    @ColumnInfo(name = "mobile")
    public String mobile;

    @SerializedName("sdk_open_id")
    @ColumnInfo(name = "sdk_open_id")
    public String sdkOpenId;

    /**
     * The JSON key passport_uid and the column tt_user_id both differ from the field name;
     * renaming the column needs a Room schema migration for existing rows.
     */
    @SerializedName("passport_uid")
    @ColumnInfo(name = "tt_user_id")
    public long ttUserId;

    @ColumnInfo(name = "email")
    public String email;

    @ColumnInfo(name = "aweme_name")
    public String awemeName;

    /**
     * Starts true for each new object, as do isToutiaoNew and canBindVisitor; Gson keeps that
     * default when the reply lacks the key, because it builds objects through the no-argument
     * constructor.
     */
    @ColumnInfo(name = "aweme_is_new")
    public boolean isAwemeNew = true;

    @ColumnInfo(name = "toutiao_name")
    public String toutiaoName;

    @ColumnInfo(name = "toutiao_is_new")
    public boolean isToutiaoNew = true;

    @ColumnInfo(name = "can_bind_visitor")
    public boolean canBindVisitor = true;

    @ColumnInfo(name = "login_way")
    public int loginWay;

    @SerializedName("age_type")
    @ColumnInfo(name = "age_type")
    public int ageType;

    //当前是否是在这个游戏登陆
    @Ignore
    public boolean isCurrentLogin = false;

    /**
     * Like isCurrentLogin above and isVisitorUpgrade below, this is not stored in user_info, so a
     * record read back from the database has it at its default.
     */
    @Ignore
    public String lastLoginGameName = "";

    @Ignore
    public boolean isVisitorUpgrade = false;

    //判断用户是哪种方式登陆的，手机号，游客，头条，抖音
    @ColumnInfo(name = "login_type")
    public int loginType;

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6900);
        // A supported patch result replaces the string built below.
        if (result.isSupported) {
            return (String) result.result;
        }
        // Null strings appear in the dump as the text null.
        return "UserInfoData{" +
                "userId=" + userId +
                ", nickname='" + nickname + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", token='" + token + '\'' +
                ", isVerified=" + isVerified +
                ", userType=" + userType +
                ", isPay=" + isPay +
                ", isBound=" + isBound +
                ", loginTime=" + loginTime +
                ", userUniqueId='" + sdkOpenId + '\'' +
                ", ttUserId=" + ttUserId +
                ", loginTime=" + sdkOpenId +
                ", email=" + email +
                ", awemeName" + awemeName +
                ", toutiaoName" + toutiaoName +
                ", isAwemeNew" + isAwemeNew +
                ", isToutiaoNew" + isToutiaoNew +
                ", canBindVisitor" + canBindVisitor +
                ", login_way" + loginWay +
                ", age_type" + ageType +

                '}';
    }
}
