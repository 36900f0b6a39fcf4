package com.bytedance.ralrino.sdk.module.account.pojo;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The status every SDK server answer carries: code 0 is success, message says why otherwise.
 */
@Keep
public class BaseResponse {
    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;
}
