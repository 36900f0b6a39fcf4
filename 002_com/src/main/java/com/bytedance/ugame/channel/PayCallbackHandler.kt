/*
 * Adapts a (code, JSON string) callback to an IPayCallback. Code 0 calls onSuccess and any other
 * code calls onFailed, each with the string parsed by Gson into a RocketPayResult.
 */
package com.bytedance.ugame.channel

import com.bytedance.ralrino.rocketapi.pay.IPayCallback
import com.bytedance.ralrino.rocketapi.pay.RocketPayResult
import com.google.gson.Gson
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class PayCallbackHandler(private val callback: IPayCallback<RocketPayResult>) : (Int, String) -> Unit {
    override fun invoke(code: Int, result: String) {
        // A supported PatchProxy result returns here, so the pay callback is not invoked at all.
        if (PatchProxy.proxy(arrayOf(code, result), this, changeQuickRedirect, false, "ef38db11257423727817c0a347c2ba87").isSupported) return
        if (code == 0) {
            callback.onSuccess(Gson().fromJson(result, RocketPayResult::class.java))
        } else {
            callback.onFailed(Gson().fromJson(result, RocketPayResult::class.java))
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
