/*
 * Gson-decoded binding state of a visitor account: whether it is bound, the bind type, and the
 * bound user's id.
 */
package com.bytedance.ralrino.sdk.module.account.pojo;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class VisitorStatusInfo {
    @SerializedName("bind_status")
    public boolean bindStatus;

    @SerializedName("bind_type")
    public int bindType;

    @SerializedName("bind_user_id")
    public String bindUserId;
}
