/*
 * Holds a user's access token and extra data, read and written through getToken and setToken and
 * the extra-data accessors. toString sums up the user type, guest flag and token for logging.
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
        // If the PatchProxy hook reports the call as supported, its result is returned and the
        // body below is skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6816);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Calls getExtraData() twice and uses the result directly, so extraData must be set before
        // this runs; the token is printed in full.
        return "UserInfoData{" +
                "userType=" + getExtraData().getUserType() +
                ", isGuest=" + getExtraData().isGuest() +
                ", token =" + this.accessToken +
                '}';
    }
}
