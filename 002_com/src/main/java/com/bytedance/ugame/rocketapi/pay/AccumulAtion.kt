package com.bytedance.ugame.rocketapi.pay

import android.support.annotation.Keep
import com.bytedance.ralrino.rocketapi.pay.Detail
import com.google.gson.annotations.SerializedName

/**
 * 活动累积数据
 *
 * @property activityId:Long? 活动id
 * @property currentSum:Long? 当前累积值
 * @property startTime:Long? 活动开始时间
 * @property endTime:Long? 活动结束时间
 * @property version:Int? 活动版本号
 * @property gift:String? 礼包
 * @property details:List<Detail>? 累积项明细
 * @constructor
 */
@Keep
data class AccumulAtion(
    // 活动id
    @SerializedName("activity_id")
    var activityId: Long?,
    // 当前累积值
    @SerializedName("current_sum")
    var currentSum: Long?,
    // 活动开始时间
    @SerializedName("start_time")
    var startTime: Long?,
    // 活动结束时间
    @SerializedName("end_time")
    var endTime: Long?,
    // 活动版本号
    @SerializedName("version")
    var version: Int?,
    // 礼包
    @SerializedName("gift")
    var gift: String?,
    // 累积项明细
    @SerializedName("details")
    var details: List<Detail>?
) {
}
