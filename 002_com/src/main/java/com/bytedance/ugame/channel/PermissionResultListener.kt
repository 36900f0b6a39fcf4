/*
 * Receives the outcome of the permission request started by PrivacyInitCallback. It either
 * completes channel initialisation with the values held by that callback or reports failure
 * through its InitCallback.
 */
package com.bytedance.ugame.channel

import com.bytedance.ralrino.rocketapi.privacy.IPermissionReqListener
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class PermissionResultListener(val privacy: PrivacyInitCallback) : IPermissionReqListener {
    override fun onPermissionRequest(granted: Boolean, permissions: Array<out String>, grantResults: IntArray?) {
        if (PatchProxy.proxy(arrayOf<Any?>(if (granted) 1.toByte() else 0.toByte(), permissions, grantResults), this, changeQuickRedirect, false, "dc2f03a458ad063a4c2bbe04c4ef78b7").isSupported) return
        if (granted) {
            // 权限请求通过后，去执行真正的渠道初始化
            privacy.channel.initOptionModules(*privacy.services)
            // mInitCallback is assigned after initOptionModules and before realInit, so it is
            // already set when realInit starts.
            privacy.channel.mInitCallback = privacy.callback
            privacy.channel.realInit(privacy.application)
        } else {
            // Code -2 marks a permission refusal, distinct from the -1 that PrivacyInitCallback
            // uses for a refused privacy policy.
            privacy.callback?.onFailed(-2, "user do not agree permission, cannot init")
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
