/*
 * Holds one coupon as Gson maps it from JSON: each property is bound by @SerializedName to its
 * snake_case key, so the Kotlin names can change without changing the wire format. Threshold and
 * description are strings, and all other values are integers. Serializable lets instances travel
 * in Intents and Bundles.
 */
package com.bytedance.ralrino.sdk.module.account.api.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ExclusiveCoupon(
        @SerializedName("total") val total: Int,
        @SerializedName("id") val id: String,
        @SerializedName("status") val status: Int,
        @SerializedName("discount_type") val discountType: Int,
        @SerializedName("threshold") val threshold: String,
        @SerializedName("validity_period_type") val validityPeriodType: Int,
        @SerializedName("validity_begin_time") val validityBeginTime: Int,
        @SerializedName("validity_end_time") val validityEndTime: Int,
        @SerializedName("valid_period") val validPeriod: Int,
        @SerializedName("ratio_denomination") val ratioDenomination: Int,
        @SerializedName("break_denomination") val breakDenomination: Int,
        @SerializedName("description") val description: String
) : Serializable
