/*
 * Behaves the same as PushServiceClassProvider: serviceClass returns IPushService::class.java,
 * here written with a block body instead of an expression body.
 */
package com.bytedance.ugame.channel

import com.bytedance.ugame.module.push.api.IPushService
import com.meituan.robust.ChangeQuickRedirect
import com.ralrino.ServiceModuleHelper

object PushServiceClassSupplier : ServiceModuleHelper.ServiceClassProvider<IPushService> {
    override fun serviceClass(): Class<IPushService> {
        return IPushService::class.java
    }

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
