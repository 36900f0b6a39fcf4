/*
 * Wraps a server reply whose data object Gson decodes into a RequestCloudData record.
 */
package com.bytedance.ralrino.sdk.module.account.pojo;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class RequestCloudResponse extends BaseResponse {
    @SerializedName("data")
    public RequestCloudData data;

}
