/*
 * Consumes a push service object and starts it with the Context given at construction. This
 * differs from PushServiceInitializer, which uses the app context from SdkCoreData.
 */
package com.bytedance.ugame.channel

import android.content.Context

import com.bytedance.ugame.module.push.api.IPushService
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.ralrino.ServiceModuleHelper

class PushServiceStarter(private val context: Context) : ServiceModuleHelper.ServiceConsumer<Any?> {
    override fun accept(t: Any?) {
        if (PatchProxy.proxy(arrayOf(t), this, changeQuickRedirect, false, "e59da145939e3545a5bed4f25ad936f3").isSupported) return
        // The argument must be an IPushService. Null or another type makes this cast throw, and
        // start is never called.
        startService(t as IPushService)
    }

    fun startService(service: IPushService) {
        if (PatchProxy.proxy(arrayOf(service), this, changeQuickRedirect, false, "10a3e55b62aac0f5a82597d6119da754").isSupported) return
        service.start(context)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
