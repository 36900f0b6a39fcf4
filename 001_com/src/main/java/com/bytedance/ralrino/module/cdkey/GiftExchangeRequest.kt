/*
 * JSON body for the gift exchange POST, written under the snake_case keys given; activity,
 * process, token and device are required, while server, role and source may be null.
 */
package com.bytedance.ralrino.module.cdkey

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GiftExchangeRequest(
	@SerializedName("activity_id") val activity_id : String,
	@SerializedName("process_id") val process_id : String,
	@SerializedName("access_token") val access_token : String,
	@SerializedName("did") val did : String,
	@SerializedName("server_id") val server_id : String?,
	@SerializedName("role_id") val role_id : String?,
	@SerializedName("from_source") val from_source : String?
)
