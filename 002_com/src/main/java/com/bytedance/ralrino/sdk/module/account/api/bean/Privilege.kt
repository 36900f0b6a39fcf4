/*
 * Describes one tier of member perks, pairing each kind of perk with a show count and a total
 * count, as read from JSON by Gson.
 */
package com.bytedance.ralrino.sdk.module.account.api.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Java serialization of a Privilege also writes every ExclusiveCoupon in the list, so that type
 * has to be Serializable as well.
 */
data class Privilege(
    @SerializedName("exclusive_coupons")
    val exclusiveCoupons: List<ExclusiveCoupon>,
    @SerializedName("show_exclusive_coupons")
    val showExclusiveCoupons: Int,
    @SerializedName("total_exclusive_coupons")
    val totalExclusiveCoupons: Int,
    @SerializedName("show_game_coupons")
    val showGameCoupons: Int,
    @SerializedName("total_game_coupons")
    val totalGameCoupons: Int,
    @SerializedName("show_gift")
    val showGift: Int,
    @SerializedName("total_gift")
    val totalGift: Int
) : Serializable {

}
