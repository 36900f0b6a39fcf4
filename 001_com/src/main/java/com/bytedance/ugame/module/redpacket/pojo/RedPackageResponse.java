package com.bytedance.ugame.module.redpacket.pojo;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The red packet server's answer to build_relation: code 0 when the invitation was related.
 */
@Keep
public class RedPackageResponse {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
}
