/*
 * Pairs a login-flow event type with the TTUserInfoResult it concerns, and can be serialized. The
 * type is meant to be one of the int constants 1 to 11. The constructor sets both values, and the
 * setters can replace either afterwards. toString prints only the user data, never the event type.
 */
package com.bytedance.ralrino.sdk.module.account.api;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class LoginStatusEvent implements Serializable {
    // 主动登录（触发打开登录面板）
    public static final int OPEN_PANEL_TYPE = 1;
    // 切换账号（触发打开登录面板）
    public static final int OPEN_SWITCH_TYPE = 2;
    // 游戏访客升级正式账号
    public static final int OPEN_BIND_TYPE = 3;
    // 二次认证
    public static final int OPEN_VERIFY_TYPE = 4;
    // 打开用户中心
    public static final int OPEN_USERCENTER_TYPE = 5;
    // 只登录不打开插件页
    public static final int OPEN_LOGIN_WITHOUT_UI_TYPE = 6;
    // 只认证不打开插件页-使用防沉迷
    public static final int OPEN_AUTH_I_WITHOUT_UI_TYPE = 7;
    // 账号关联
    public static final int CONNECT_ACCOUNT = 8;
    // 登出
    public static final int LOG_OFF = 9;
    // 独立访客登录
    public static final int STAND_ALONE_VISITOR_LOGIN_TYPE = 10;
    // 独立手机号登录
    public static final int STAND_ALONE_PHONE_LOGIN_TYPE = 11;

    /**
     * No check against the constants, so any int is accepted and kept.
     */
    private int eventType;
    private TTUserInfoResult userInfo;

    public TTUserInfoResult getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(TTUserInfoResult userInfo) {
        this.userInfo = userInfo;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public LoginStatusEvent(TTUserInfoResult userInfo, int eventType) {
        this.userInfo = userInfo;
        this.eventType = eventType;
    }

    @Override
    public String toString() {
        // Stays empty when userInfo or userInfo.data is null, so such an event prints as "".
        String param = "";
        if (null != userInfo && null != userInfo.data) {
            // Built only from userInfo.data, so two events with different types but the same user
            // print identically.
            param = "UserInfoData{" +
                    "userId=" + userInfo.data.getUserId() +
                    ", nickname='" + userInfo.data.getNickname() + '\'' +
                    ", avatarUrl='" + userInfo.data.getAvatarUrl() + '\'' +
                    ", token='" + userInfo.data.getToken() + '\'' +
                    ", isVerified=" + userInfo.data.isVerified() +
                    ", userType=" + userInfo.data.getUserType() +
                    ", isPay=" + userInfo.data.isPay() +
                    ", isBound=" + userInfo.data.isBound() +
                    ", loginTime=" + userInfo.data.getLoginTime() +
                    '}';
        }
        return param;
    }
}
