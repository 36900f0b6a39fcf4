/*
 * Describes one signed-in account, filled by Gson from JSON, stored by Room as a row of user_info
 * keyed by userId, and Serializable so it can be passed as a whole object. Fields without
 * @SerializedName are matched by Gson under their own field names. The @Ignore fields live only in
 * memory, never in the table. As in the other entity, toString defers to the PatchProxy hook
 * first.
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

/**
 *          用户信息
 */
@Entity(tableName = "user_info")
@Keep
public class UserInfoData implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * userId is the primary key, so saving a second object with the same user_id targets the same
     * row.
     */
    @PrimaryKey
    @SerializedName("user_id")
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
    //账号是否设置密码
    public boolean hasPwd;

    @SerializedName("mobile")
    @ColumnInfo(name = "mobile")
    public String mobile;

    @SerializedName("sdk_open_id")
    @ColumnInfo(name = "sdk_open_id")
    public String sdkOpenId;

    /**
     * Read from the JSON key passport_uid but stored under the column tt_user_id, so the two names
     * must not be confused when writing queries.
     */
    @SerializedName("passport_uid")
    @ColumnInfo(name = "tt_user_id")
    public long ttUserId;

    @ColumnInfo(name = "email")
    public String email;

    @ColumnInfo(name = "aweme_name")
    public String awemeName;

    /**
     * Starts true, and the no-arg constructor runs this initializer, so a JSON object without the
     * key keeps true rather than false.
     */
    @ColumnInfo(name = "aweme_is_new")
    public boolean isAwemeNew = true;

    @ColumnInfo(name = "toutiao_name")
    public String toutiaoName;

    @ColumnInfo(name = "toutiao_is_new")
    public boolean isToutiaoNew = true;

    //可以绑定游客账号
    @ColumnInfo(name = "can_bind_visitor")
    public boolean canBindVisitor = true;

    @ColumnInfo(name = "login_way")
    public int loginWay;

    @SerializedName("age_type")
    @ColumnInfo(name = "age_type")
    public int ageType;

    //登录方式
    @ColumnInfo(name = "login_type")
    public int loginType;

    //以下字段不存入数据库
    @Ignore
    //用于判断该用户是不是当前登录用户
    public boolean isCurrentLogin = false;

    @Ignore
    public String lastLoginGameName = "";

    //游客用户是否进行账号升级
    @Ignore
    public boolean isVisitorUpgrade = false;


    @Override
    public String toString() {
        // A patch's string, when one is installed, replaces the concatenation below.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "0399ed8c437634424094d123041f6cc5");
        if (result.isSupported) {
            return (String) result.result;
        }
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
                ", email=" + email+
                ", awemeName"+awemeName+
                ", toutiaoName"+toutiaoName+
                ", isAwemeNew"+isAwemeNew+
                ", isToutiaoNew"+isToutiaoNew+
                ", canBindVisitor"+canBindVisitor+
                ", login_way" +loginWay+
                ", age_type" + ageType+
                '}';
    }
}
