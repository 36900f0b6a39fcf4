package com.bytedance.ralrino.rocketapi.account;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The type Exchange data.
 */
@Keep
public class ExchangeData {
    /**
     * The Sdk open id.
     */
    @SerializedName("sdk_open_id")
    public String sdkOpenId;
    /**
     * The Access token.
     */
    @SerializedName("access_token")
    public String accessToken;
}
