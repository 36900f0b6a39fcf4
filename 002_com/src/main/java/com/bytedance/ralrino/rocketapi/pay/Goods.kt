/*
 * Describes one product as Gson reads it from JSON: price and its description, currency, type and
 * status codes, create and update times, an extra string, and nested activity entries.
 */
package com.bytedance.ralrino.rocketapi.pay

import android.support.annotation.Keep
import com.bytedance.ugame.rocketapi.pay.ActivityProduct
import com.google.gson.annotations.SerializedName

@Keep
data class Goods(
    @SerializedName("aid")
    var aid: String?,
    @SerializedName("product_id")
    var productId: String?,
    @SerializedName("product_name")
    var productName: String?,
    @SerializedName("price")
    var price: Long?,
    @SerializedName("price_desc")
    var priceDesc: String?,
    @SerializedName("currency_type")
    var currencyType: String?,
    @SerializedName("goods_type")
    var goodsType: Int?,
    @SerializedName("status")
    var status: Int?,
    @SerializedName("create_time")
    var createTime: Long?,
    @SerializedName("update_time")
    var updateTime: Long?,
    @SerializedName("extra")
    var extra: String?,
    @SerializedName("activities")
    var activityProducts: List<ActivityProduct>?
)
