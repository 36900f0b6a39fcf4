/*
 * Supplies the IPushService class object wherever ServiceModuleHelper needs a ServiceClassProvider
 * for the push service. It holds no state.
 */
package com.bytedance.ugame.channel

import com.bytedance.ugame.module.push.api.IPushService
import com.meituan.robust.ChangeQuickRedirect
import com.ralrino.ServiceModuleHelper

object PushServiceClassProvider : ServiceModuleHelper.ServiceClassProvider<IPushService> {
    override fun serviceClass(): Class<IPushService> = IPushService::class.java

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
