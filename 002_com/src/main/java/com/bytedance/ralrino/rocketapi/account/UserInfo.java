/*
 * Holds a login access token plus optional ExtraData, exposing the token through getToken and
 * setToken and rendering both through toString.
 */
package com.bytedance.ralrino.rocketapi.account;

import android.support.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class UserInfo {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String accessToken;

    private ExtraData extraData;

    public String getToken() {
        return accessToken;
    }

    public void setToken(String token) {
        this.accessToken = token;
    }


    public ExtraData getExtraData() {
        return extraData;
    }

    public void setExtraData(ExtraData extraData) {
        this.extraData = extraData;
    }

    @NonNull
    @Override
    public String toString() {
        // A supported PatchProxy result replaces the whole string built below.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "f25e1718f04c75cdf1537cd1551d035c");
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // With no extraData the user type and guest flag print as the literal text null, avoiding
        // calls on a null reference; the token is printed in both branches.
        if (extraData == null) {
            return "UserInfoData{" +
                    "userType=null" +
                    ", isGuest=null" +
                    ", token =" + accessToken +
                    '}';
        }
        return "UserInfoData{" +
                "userType=" + extraData.getUserType() +
                ", isGuest=" + extraData.isGuest() +
                ", token =" + accessToken +
                '}';
    }

}
