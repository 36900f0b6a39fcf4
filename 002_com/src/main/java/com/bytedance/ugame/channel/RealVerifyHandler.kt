/*
 * Adapts a (code, JSON string) callback to IRealVerifyListener. Code 0 passes the string, parsed
 * by Gson as a RealVerifyInfo, to onResponse.
 */
package com.bytedance.ugame.channel

import com.bytedance.ralrino.rocketapi.account.IRealVerifyListener
import com.bytedance.ralrino.rocketapi.account.RealVerifyInfo
import com.google.gson.Gson
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class RealVerifyHandler(private val listener: IRealVerifyListener) : (Int, String) -> Unit {
    override fun invoke(code: Int, result: String) {
        if (PatchProxy.proxy(arrayOf(code, result), this, changeQuickRedirect, false, "83bfd4b5c35d22373fa7f900c050f120").isSupported) return
        if (code == 0) {
            listener.onResponse(Gson().fromJson(result, RealVerifyInfo::class.java))
        } else {
            // Any non-zero code calls onFail with no payload, so the result string is dropped
            // unparsed.
            listener.onFail()
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
