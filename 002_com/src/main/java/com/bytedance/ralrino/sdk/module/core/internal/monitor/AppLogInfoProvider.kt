/*
 * Supplies the monitoring context with common parameters, a numeric user id and a session id, all
 * read from AppLog on every call. Each method first calls PatchProxy.proxy, and when that result
 * reports isSupported, its value is returned instead of running the body.
 */
package com.bytedance.ralrino.sdk.module.core.internal.monitor

import com.bytedance.applog.AppLog
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.ralrino.AppContext

import java.util.HashMap

internal class AppLogInfoProvider : AppContext.ParamsProvider {
    override fun getCommonParams(): Map<String, String> {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false,
            "e721cfe0f9c63abc4f1c2dd34de10880")
        if (result.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return result.result as Map<String, String>
        }
        // A new map is built on each call and filled by AppLog.putCommonParams, so no map is kept
        // between calls.
        val params = HashMap<String, String>()
        AppLog.putCommonParams(params, true)
        return params
    }

    override fun getUserId(): Long {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false,
            "9dd6d8796b909ae97b4aad5dacc935f0")
        if (result.isSupported) {
            return result.result as Long
        }
        // A user id that does not parse as a Long, for example "abc", prints the stack trace and
        // yields 0.
        return try {
            AppLog.getUserID().toLong()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            0L
        }
    }

    override fun getSessionId(): String? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false,
            "f0f2e79e0b0a512a55cc618065d74613")
        if (result.isSupported) {
            return result.result as String?
        }
        // The session id is passed through as AppLog returns it.
        return AppLog.getSsid()
    }

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
