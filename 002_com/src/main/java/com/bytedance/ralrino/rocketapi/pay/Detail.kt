/*
 * Maps a JSON detail object of level_config, coin_number, item_id and item_number through Gson;
 * every field is nullable, so absent keys stay null.
 */
package com.bytedance.ralrino.rocketapi.pay

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Detail(
    @SerializedName("level_config")
    var levelConfig: Long?,
    @SerializedName("coin_number")
    var coinNumber: Long?,
    @SerializedName("item_id")
    var itemId: String?,
    @SerializedName("item_number")
    var itemNumber: Long?
)
