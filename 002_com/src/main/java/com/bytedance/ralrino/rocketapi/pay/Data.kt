/*
 * Holds one Gson-mapped payload pairing the "goods" list with the "accumulations" list; either may
 * be null.
 */
package com.bytedance.ralrino.rocketapi.pay

import android.support.annotation.Keep
import com.bytedance.ugame.rocketapi.pay.AccumulAtion
import com.google.gson.annotations.SerializedName

@Keep
data class Data(
    @SerializedName("goods")
    var goods: List<Goods>?,
    @SerializedName("accumulations")
    var accumulAtions: List<AccumulAtion>?
)
