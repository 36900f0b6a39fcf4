package com.ralrino

import com.bytedance.applog.AppLog
import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData

/**
 * Supplies InitParams values from AppLog and SdkCoreData. It returns no user tags or properties,
 * and it gives the AppLog user ID parsed to a Long, or 0 when a NumberFormatException is thrown.
 * It also gives the device ID, a new map holding AppLog's common parameters, and the current
 * session value.
 */
class SdkUserInfo : InitParams {
    override fun getUserTags(): List<String>? {
        return null
    }

    override fun getUserProperties(): Map<String, Int>? {
        return null
    }

    override fun getUserId(): Long {
        var userId: Long = 0
        try {
            userId = AppLog.getUserID().toLong()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        return userId
    }

    override fun getDeviceId(): String {
        return AppLog.getDid()
    }

    override fun getCommonParams(): Map<String, Any> {
        val commonParams: MutableMap<String, Any> = HashMap()
        AppLog.putCommonParams(commonParams, true)
        return HashMap(commonParams)
    }

    override fun getSessionId(): String {
        return SdkCoreData.getInstance().sessionValue
    }
}
