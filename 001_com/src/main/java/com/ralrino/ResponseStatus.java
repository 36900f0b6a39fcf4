package com.ralrino;

import com.google.gson.annotations.SerializedName;

/**
 * 返回状态结构
 */
public class ResponseStatus {
    /// 返回码
    @SerializedName("StatusCode")
    public int statusCode;
    /// 错误信息
    @SerializedName("StatusMessage")
    public String statusMessage;
}
