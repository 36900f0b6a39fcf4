/*
 * Reports each plugin state change in two ways: it sends a "mira" log event through SdkCoreData
 * and writes the state to the Android log under the tag union_sdk.
 */
package com.bytedance.ugame.channel

import android.util.Log

import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.ralrino.PluginState
import com.bytedance.ralrino.channel.PluginStateListener

import org.json.JSONObject

object StateChangeListener : PluginStateListener {
    override fun onStateChanged(status: PluginState) {
        if (PatchProxy.proxy(arrayOf(status), this, changeQuickRedirect, false, "88c75393d396a436b32c068e0333f1ac").isSupported) return
        SdkCoreData.getInstance().sendLog("mira", JSONObject().also {
            it.put("state", status.status)
            it.put("error_code", status.errorCode)
            // Every event carries state and error_code. The exception key, holding the exception's
            // message, is added only when an exception exists.
            if (status.exception != null) {
                it.put("exception", status.exception!!.message)
            }
        })
        Log.i("union_sdk", "onStateChanged:$status")
    }

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

}
