/*
 * Declares what a channel implementation must provide: setup tied to the app and the home
 * activity, account login, logout, switching and real-name checks, payment, settings, privacy and
 * popup UI. Operations that take a result lambda report an Int and a String through it instead of
 * returning a value. @Keep keeps the interface from being renamed or stripped by code shrinking.
 */
package com.bytedance.ralrino.channelapi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.annotation.Keep

import com.bytedance.ralrino.framework.module.callback.ICallback
import com.bytedance.ugame.rocketapi.callback.DeeplinkCallback
import com.ralrino.StatusController

@Keep
interface IChannel {

    fun init(app: Context, config: String, result: (Int, String) -> Unit)

    fun onDidInited(app: Context?)

    fun initOnHomeActivity(activity: Context)

    fun initOnHomeDestroyActivity(activity: Context?)

    fun login(context: Activity?, result: (Int, String) -> Unit)

    fun logout(context: Activity?, result: (Int, String) -> Unit)

    fun switchLogin(context: Activity?, result: (Int, String) -> Unit)

    fun realNameVerify(context: Activity?, realNameType: Int, result: (Int, String) -> Unit)

    fun isVerifyV2(context: Activity?, result: (Int, String) -> Unit)

    fun getAgeType(): Int

    fun getUserType(): String

    fun getUserId(): String

    fun getToken(): String

    fun unionPay(activity: Activity?, rocketPayInfo: String, result: (Int, String) -> Unit)

    fun onNewIntent(activity: Activity?, intent: Intent?)

    /**
     * This is the only member with a default body, so implementations may leave it out.
     */
    fun setPayAnimResId(anims: IntArray?) {}

    fun showFloatingView(activity: Activity)

    fun getVersionName(): String

    fun notifyAccountForbidden()

    fun isNeedPrivateVerify(isPrivate: Boolean): Boolean

    fun showPrivacyProtectionDialog(
        activity: Activity,
        callback: ICallback<Boolean>
    )

    fun setSecureParams(did: String, iid: String)

    fun updateSettings(immediately: Boolean)

    /**
     * Returns null when no settings of the requested type are available.
     */
    fun <T> getHostSettings(clazz: Class<T>): T?

    fun setDeeplinkCallback(deeplinkCallback: DeeplinkCallback?)

    fun getPopupManager() : StatusController
}
