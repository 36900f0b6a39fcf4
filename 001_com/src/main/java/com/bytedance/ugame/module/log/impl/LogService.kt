/*
 * Forwards each log call to the core log manager at warning severity, unless a patch handles the
 * call first.
 */
package com.bytedance.ugame.module.log.impl

import com.bytedance.ugame.module.log.api.ILogService
import com.bytedance.ralrino.sdk.module.core.internal.alog.Level
import com.bytedance.ralrino.sdk.module.core.internal.alog.LogManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class LogService : ILogService {
    override fun log(level: ILogService.LogLevel, content: String): Int {
        val proxy = PatchProxy.proxy(arrayOf<Any>(level, content), this, changeQuickRedirect, false, 6570)
        if (proxy.isSupported) {
            return proxy.result as Int
        }
        // The requested level only changes the tag, so Error is written as a warning under tag
        // "CP-Error". The manager's Int is returned as is.
        return LogManager.log(Level.WARN, "CP-${level.name}", content)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
