/*
 * Supplies the values a DynamicParams consumer reads: numbers from NumberInfoRegistry, user and
 * device identifiers from AppLog, AppLog's common parameters with test-channel overrides, and the
 * session value from SdkCoreData. Every getter reads its sources again on each call, and nothing
 * is cached.
 */
package com.ralrino

import com.bytedance.applog.AppLog
import com.bytedance.ralrino.sdk.module.core.internal.GameSdkConfig
import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData
import com.bytedance.ralrino.sdk.module.core.internal.network.ttnet.TTNetUtil

class SdkReportParams : DynamicParams {
    override fun getNumberInfo(): Map<String, Int>? {
        val map = HashMap<String, Int>()
        val keys = NumberInfoRegistry.getNames()
        // With no registered names, an empty map is returned, not null.
        if (!keys.isNullOrEmpty()) {
            keys.forEach { map[it] = NumberInfoRegistry.getNumber(it) }
        }
        return map
    }

    override fun getAttachments(): List<String>? {
        return null
    }

    /**
     * A user ID string that is not numeric is caught and reported as 0.
     */
    override fun getUserId(): Long {
        var userId = 0L
        try {
            val userId_ = AppLog.getUserID()
            userId = userId_.toLong()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        return userId
    }

    override fun getDeviceId(): String {
        // The device id string is hashed to a long and returned as decimal text.
        return TTNetUtil.longHashCode(AppLog.getDid()).toString()
    }

    override fun getCustomInfo(): Map<String, Any> {
        val custom = HashMap<String, Any>()
        AppLog.putCommonParams(custom, true)
        val localPack: String? = SdkCoreData.appContext?.packageName
        // Demo apps and alpha SDK builds are reported on the local test channel
        if (localPack == "com.game.sdk.demo" || localPack == "com.game.sdk.demo2" || GameSdkConfig.SDK_VERSION.contains("alpha")) {
            custom["channel"] = "local_test"
            custom["version_name"] = GameSdkConfig.SDK_VERSION
        }
        return HashMap(custom)
    }

    override fun getSessionId(): String {
        return SdkCoreData.getInstance().sessionValue
    }
}
