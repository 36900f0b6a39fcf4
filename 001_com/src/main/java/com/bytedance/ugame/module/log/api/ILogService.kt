/*
 * Declares a logging service contract: one log call takes one of five severity levels and a text,
 * and returns an Int.
 */
package com.bytedance.ugame.module.log.api

import com.bytedance.ralrino.framework.module.spi.IService
import com.meituan.robust.ChangeQuickRedirect

interface ILogService: IService {
    enum class LogLevel {
        Warn, Error, Exception, Assert, ProcessInfo;

        companion object {
            /**
             * Stays null unless assigned; the other classes pass their own copy of this field to
             * the patch proxy.
             */
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    fun log(level: LogLevel, content: String): Int
}
