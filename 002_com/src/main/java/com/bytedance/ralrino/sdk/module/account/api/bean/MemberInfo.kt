/*
 * Holds a member's level and experience figures, decoded by Gson from snake_case JSON keys through
 * the annotations, with the perks of the current and next tier nested as Privilege objects.
 */
package com.bytedance.ralrino.sdk.module.account.api.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Being Serializable means the nested Privilege values are written with it, so Privilege must stay
 * Serializable or writing a MemberInfo fails with NotSerializableException.
 */
data class MemberInfo(
    @SerializedName("rule_url")
    val ruleUrl: String,
    @SerializedName("privilege_url")
    val privilegeUrl: String,
    @SerializedName("experience")
    val experience: Int,
    @SerializedName("level")
    val level: Int,
    @SerializedName("icon")
    val icon: String,
    @SerializedName("next_level_experience")
    val nextLevelExperience: Int,
    @SerializedName("current_privilege")
    val currentPrivilege: Privilege,
    @SerializedName("next_privilege")
    val nextPrivilege: Privilege,
    @SerializedName("next_level")
    val nextLevel: Boolean,
    @SerializedName("current_lowest_experience")
    val currentLowestExperience: Int
) : Serializable {

}
