package com.bytedance.ugame.rocketapi.pay

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 活动产品数据模型
 *
 * @property activityId:Long? 活动Id
 * @property activityType:String? 活动类型
 * @property gift:String? 礼包
 * @property coinNumber:Long? 金币数量
 * @property itemId:String? 道具ID
 * @property itemNumber:Long? 道具数量
 * @property startTime:Long? 活动开始时间
 * @property endTime:Long? 活动结束时间
 * @property version:Int? 活动版本号
 * @property active:Int? 活动状态
 * @property desc:String? 活动描述
 * @constructor
 */
@Keep
data class ActivityProduct(
    // 活动Id
    @SerializedName("activity_id")
    var activityId: Long?,
    // 活动类型
    @SerializedName("activity_type")
    var activityType: String?,
    // 礼包
    @SerializedName("gift")
    var gift: String?,
    // 金币数量
    @SerializedName("coin_number")
    var coinNumber: Long?,
    // 道具ID
    @SerializedName("item_id")
    var itemId: String?,
    // 道具数量
    @SerializedName("item_number")
    var itemNumber: Long?,
    // 活动开始时间
    @SerializedName("start_time")
    var startTime: Long?,
    // 活动结束时间
    @SerializedName("end_time")
    var endTime: Long?,
    // 活动版本号
    @SerializedName("version")
    var version: Int?,
    // 活动状态
    @SerializedName("active")
    var active: Int?,
    // 活动描述
    @SerializedName("desc")
    var desc: String?
) {
}
