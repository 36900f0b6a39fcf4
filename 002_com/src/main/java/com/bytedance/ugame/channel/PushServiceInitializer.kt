/*
 * Consumes a push service object passed to accept and calls initOnApplication on it, using the
 * application context taken from SdkCoreData.
 */
package com.bytedance.ugame.channel

import android.content.Context

import com.bytedance.ugame.module.push.api.IPushService
import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.ralrino.ServiceModuleHelper

object PushServiceInitializer : ServiceModuleHelper.ServiceConsumer<Any?> {
    override fun accept(t: Any?) {
        if (PatchProxy.proxy(arrayOf(t), this, changeQuickRedirect, false, "09c29a883f4e8a2f0203ca74be40d333").isSupported) return
        // accept takes Any?, so the argument must be an IPushService. Null or any other type makes
        // this cast throw before initService runs.
        initService(t as IPushService)
    }

    fun initService(service: IPushService) {
        if (PatchProxy.proxy(arrayOf(service), this, changeQuickRedirect, false, "60c833dc5162afc7f8cb455b6583d62f").isSupported) return
        val context: Context = SdkCoreData.appContext
        service.initOnApplication(context)
    }

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
