/*
 * Wraps ALog's debug call in a (tag, content) function value, which LogManager.log picks for
 * Level.DEBUG.
 */
package com.bytedance.ralrino.sdk.module.core.internal.alog

import com.ss.android.agilelogger.ALog

internal object DebugLogFunction {
    fun logDebug(tag: String, content: String) {
        ALog.d(tag, content)
    }

    val debugFunction: (String, String) -> Unit = { tag, content -> logDebug(tag, content) }
}
