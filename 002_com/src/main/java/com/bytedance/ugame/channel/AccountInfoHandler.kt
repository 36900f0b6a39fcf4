/*
 * Adapts a (code, JSON string) callback to an IAccountCallback. It parses the string once into a
 * UserInfoResult, then passes that object to onSuccess when code is 0 and to onFailed otherwise.
 */
package com.bytedance.ugame.channel

import com.bytedance.ralrino.rocketapi.account.IAccountCallback
import com.bytedance.ralrino.rocketapi.account.UserInfoResult
import com.google.gson.Gson
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class AccountInfoHandler(private val callback: IAccountCallback<UserInfoResult>) : (Int, String) -> Unit {
    override fun invoke(code: Int, result: String) {
        if (PatchProxy.proxy(arrayOf(code, result), this, changeQuickRedirect, false, "915a508c03044c408c034f2057c04ac1").isSupported) return
        // Parsing comes before the code check, so a malformed string makes Gson throw on failure
        // codes as well, and no callback runs.
        val userInfo: UserInfoResult = Gson().fromJson(result, UserInfoResult::class.java)
        if (code == 0) {
            callback.onSuccess(userInfo)
        } else {
            callback.onFailed(userInfo)
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
