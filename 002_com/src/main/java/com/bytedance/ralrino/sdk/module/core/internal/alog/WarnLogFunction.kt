/*
 * Wraps ALog's warn call in a (tag, content) function value, which LogManager.log picks for
 * Level.WARN.
 */
package com.bytedance.ralrino.sdk.module.core.internal.alog

import com.ss.android.agilelogger.ALog

internal object WarnLogFunction {
    fun logWarn(tag: String, content: String) {
        ALog.w(tag, content)
    }

    val warnFunction: (String, String) -> Unit = { tag, content -> logWarn(tag, content) }
}
