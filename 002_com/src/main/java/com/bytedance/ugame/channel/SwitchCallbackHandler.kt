/*
 * Adapts a (code, JSON string) callback to an optional ISwitchCallback. The string is parsed with
 * Gson into a UserInfoResult and passed to onSuccess, onFailed or onLogout.
 */
package com.bytedance.ugame.channel

import com.bytedance.ralrino.rocketapi.account.ISwitchCallback
import com.bytedance.ralrino.rocketapi.account.UserInfoResult
import com.google.gson.Gson
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class SwitchCallbackHandler(private val callback: ISwitchCallback<UserInfoResult>?) : (Int, String) -> Unit {
    override fun invoke(code: Int, result: String) {
        if (PatchProxy.proxy(arrayOf(code, result), this, changeQuickRedirect, false, "4c5edb7ce708b7a3a4c8b5006e422ce3").isSupported) return
        // 0：成功，1：失败，3：登出
        when (code) {
            0 -> callback?.onSuccess(Gson().fromJson(result, UserInfoResult::class.java))
            1 -> callback?.onFailed(Gson().fromJson(result, UserInfoResult::class.java))
            3 -> callback?.onLogout(Gson().fromJson(result, UserInfoResult::class.java))
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
