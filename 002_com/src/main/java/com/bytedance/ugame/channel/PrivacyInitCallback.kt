/*
 * Gates channel initialisation on the user's privacy choice, which arrives through
 * ICallback<Boolean>. An explicit true leads to a request for storage-read and phone-state
 * permissions, with a PermissionResultListener built around this object. Every other outcome
 * reports code -1 to the InitCallback.
 */
package com.bytedance.ugame.channel

import android.Manifest
import android.app.Activity
import android.app.Application

import com.bytedance.ralrino.channel.BaseChannel
import com.bytedance.ralrino.framework.module.callback.ICallback
import com.bytedance.ralrino.framework.module.spi.IService
import com.bytedance.ralrino.rocketapi.callback.InitCallback
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.ralrino.PermissionHelper

/**
 * PermissionResultListener later reads channel, services, callback and application from these
 * public properties. callback may be null, and in that case failures reach no one.
 */
class PrivacyInitCallback(
    val channel: BaseChannel,
    val activity: Activity,
    val services: Array<IService>,
    val callback: InitCallback?,
    val application: Application
) : ICallback<Boolean> {
    fun handlePrivacyResult(isAgree: Boolean?) {
        if (PatchProxy.proxy(arrayOf(isAgree), this, changeQuickRedirect, false, "125ba659c41d1f8ceab74ee5066b5d2f").isSupported) return
        // Comparing with == true treats null the same as false, so only an explicit true starts
        // the permission request.
        if (isAgree == true) {
            // 如果业务同意隐私协议
            val permissions: Array<String?> = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
            PermissionHelper.requestPermissions(activity, permissions, PermissionResultListener(this))
        } else {
            callback?.onFailed(-1, "user do not agree privacy policy, cannot init")
        }
    }

    /**
     * onSuccess only forwards its Boolean, so a success carrying false or null is still handled as
     * a refusal by handlePrivacyResult.
     */
    override fun onSuccess(result: Boolean?) {
        if (PatchProxy.proxy(arrayOf(result), this, changeQuickRedirect, false, "5c42ad06aec69b3a169d2dd2b6ebd4c2").isSupported) return
        handlePrivacyResult(result as Boolean?)
    }

    fun handlePrivacyRejected(result: Boolean?) {
        if (PatchProxy.proxy(arrayOf(result), this, changeQuickRedirect, false, "34eb239eaeec48275d3b144a46016819").isSupported) return
        callback?.onFailed(-1, "user do not agree privacy policy, cannot init")
    }

    /**
     * Any onFailed outcome, whatever its Boolean value, ends with the same -1 failure as a refused
     * policy.
     */
    override fun onFailed(result: Boolean?) {
        if (PatchProxy.proxy(arrayOf(result), this, changeQuickRedirect, false, "ef3f0e4e56b09423e396a6af04192750").isSupported) return
        handlePrivacyRejected(result as Boolean?)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
