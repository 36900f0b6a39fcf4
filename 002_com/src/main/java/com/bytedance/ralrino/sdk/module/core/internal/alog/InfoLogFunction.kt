/*
 * Wraps ALog's info call in a (tag, content) function value, which LogManager.log picks for
 * Level.INFO.
 */
package com.bytedance.ralrino.sdk.module.core.internal.alog

import com.ss.android.agilelogger.ALog

internal object InfoLogFunction {
    fun logInfo(tag: String, content: String) {
        ALog.i(tag, content)
    }

    val infoFunction: (String, String) -> Unit = { tag, content -> logInfo(tag, content) }
}
