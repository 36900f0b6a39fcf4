/*
 * Gson model for the cdkey redemption reply: a numeric code and message.
 */
package com.bytedance.ralrino.module.cdkey.api

import com.google.gson.annotations.SerializedName

data class CDkeyExchangeResult(
    @SerializedName("code") val code: Int,
    @SerializedName("message") val message: String
)
