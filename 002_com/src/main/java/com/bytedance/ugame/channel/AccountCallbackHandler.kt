/*
 * Adapts a (code, JSON string) callback to an IAccountCallback. Code 0 calls onSuccess and every
 * other code calls onFailed, and both receive the string parsed by Gson as a UserInfoResult.
 */
package com.bytedance.ugame.channel

import com.bytedance.ralrino.rocketapi.account.IAccountCallback
import com.bytedance.ralrino.rocketapi.account.UserInfoResult
import com.google.gson.Gson
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class AccountCallbackHandler(private val callback: IAccountCallback<UserInfoResult>) : (Int, String) -> Unit {
    override fun invoke(code: Int, result: String) {
        // When PatchProxy reports the call as supported, this returns early and neither callback
        // method is invoked.
        if (PatchProxy.proxy(arrayOf(code, result), this, changeQuickRedirect, false, "fa846e4268ecf781e3865ebc8266369e").isSupported) return
        if (code == 0) {
            callback.onSuccess(Gson().fromJson(result, UserInfoResult::class.java))
        } else {
            callback.onFailed(Gson().fromJson(result, UserInfoResult::class.java))
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
