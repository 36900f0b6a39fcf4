/*
 * DataReport loads an implementation by reflection and casts it to this type; event content must
 * be non-null, but every role field may be null.
 */
package com.bytedance.ralrino.channelapi

import android.support.annotation.Keep

import org.json.JSONObject

@Keep
interface IDataReportChannel {


    fun reportEvent(eventType: String, isSuccess: Boolean, eventContent: JSONObject)

    fun refreshBaseGameData(
        roleId: String?,
        roleName: String?,
        gameServer: String?,
        userLevel: String?,
        userVipLevel: String?
    )

}
