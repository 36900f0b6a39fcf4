/*
 * Forwards game event reports and role data to a channel object that is created by reflection the
 * first time it is needed. Each method first offers the call to PatchProxy, and its own body runs
 * only when the proxy result is not supported. reportEvent hands its arguments to
 * reportEventNonNull, which drops the event with an error log unless a unique id is set, while
 * refreshBaseGameData forwards without that check. The channel field is shared by all calls; while
 * loading keeps failing it stays null, and every call retries the load and then does nothing.
 */
package com.bytedance.ralrino.channel

import android.text.TextUtils
import android.util.Log

import com.bytedance.ralrino.channelapi.IDataReportChannel
import com.bytedance.ralrino.rocketapi.report.IDataReport
import com.bytedance.ralrino.sdk.module.core.internal.GameSdkConfig
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import org.json.JSONObject

internal class DataReport : IDataReport {

    /**
     * The field is written under the lock but read outside it, by the outer null check and by
     * callers, so volatile is what lets other threads see the finished instance.
     */
    @Volatile
    private var dataReportChannel: IDataReportChannel? = null

    override fun reportEvent(event: String?, isSuccess: Boolean?, content: JSONObject?) {
        if (!PatchProxy.proxy(
                arrayOf(
                    event,
                    isSuccess,
                    content
                ),
                this,
                changeQuickRedirect,
                false,
                "d57001e5007b64f225c2aff110100880"
            ).isSupported
        ) {

            // With non-null arguments this goes to reportEventNonNull below.
            reportEventNonNull(event!!, isSuccess!!, content!!)
            return
        }
    }

    /**
     * methodName is used only in the failure log, to show which call found no channel.
     */
    private fun tryReLoadDataReportChannel(methodName: String) {
        if (PatchProxy.proxy(
                arrayOf(methodName),
                this,
                changeQuickRedirect,
                false,
                "6997b8fe3b7038a490ebb489594d0af9"
            ).isSupported
        ) {
            return
        }
        // The unlocked check skips synchronization once the channel is loaded, and the second
        // check stops two threads that both saw null from each creating an instance.
        if (dataReportChannel == null) {
            synchronized(this) {
                if (dataReportChannel == null) {
                    try {
                        val cla = Class.forName("com.bytedance.ralrino.channel.DataReportChannel")
                        // The class needs a public no-argument constructor; a missing class, a
                        // missing constructor or a failed cast all land in the catch below.
                        dataReportChannel = cla.getConstructor().newInstance() as IDataReportChannel
                    } catch (e: Exception) {
                        // Failure is only logged, and the next call tries again.
                        Log.e(
                            "DataReport",
                            "dataReportChannel is still none, please check plugin state, now invoke $methodName"
                        )
                    }

                }
            }
        }
    }

    fun reportEventNonNull(eventType: String, isSuccess: Boolean, eventContent: JSONObject) {
        // The Boolean reaches the proxy as byte 1 or 0 rather than as a boxed value.
        if (!PatchProxy.proxy(
                arrayOf(
                    eventType,
                    if (isSuccess) 1.toByte() else 0.toByte(),
                    eventContent
                ),
                this,
                changeQuickRedirect,
                false,
                "712100fa0a7036f795bfa92ababbf3f7"
            ).isSupported
        ) {

            // Login here means a non-empty unique id, so events sent before one exists are lost
            // rather than queued.
            if (!isLogin) {
                Log.e("DataReport", "you should login before report event")
                return
            }
            tryReLoadDataReportChannel("reportEvent")
            // If loading failed, the safe call silently drops the event.
            dataReportChannel?.reportEvent(eventType, isSuccess, eventContent)
            return
        }
    }

    override fun refreshBaseGameData(
        roleId: String?,
        roleName: String?,
        gameServer: String?,
        userLevel: String?,
        userVipLevel: String?
    ) {
        if (!PatchProxy.proxy(
                arrayOf(
                    roleId,
                    roleName,
                    gameServer,
                    userLevel,
                    userVipLevel
                ),
                this,
                changeQuickRedirect,
                false,
                "6beae4552f2651d19d77517c0869b1ce"
            ).isSupported
        ) {

            // Unlike reportEventNonNull, this forwards without a login check, and the role fields
            // may be null.
            tryReLoadDataReportChannel("refreshBaseGameData")
            dataReportChannel?.refreshBaseGameData(
                roleId,
                roleName,
                gameServer,
                userLevel,
                userVipLevel
            )
            return
        }
    }

    private val isLogin: Boolean
        get() {
            // A supported patch result replaces the check below; otherwise a null or empty unique
            // id counts as not logged in.
            val patchProxyResult = PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                "ff8ec783ef6662160f66d448c6c767a6"
            )
            if (patchProxyResult.isSupported)
                return patchProxyResult.result as Boolean

            return !TextUtils.isEmpty(GameSdkConfig.getUniqueId())
        }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
