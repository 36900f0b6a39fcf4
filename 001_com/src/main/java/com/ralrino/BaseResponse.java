/*
 * Gson model holding just the BaseResp status of a response.
 */
package com.ralrino;

import com.google.gson.annotations.SerializedName;

/**
 * 基础响应结构
 */
public class BaseResponse{
    @SerializedName("BaseResp")
    public ResponseStatus baseResp;
}
