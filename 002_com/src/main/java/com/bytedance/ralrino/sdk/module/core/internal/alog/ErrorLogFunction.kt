/*
 * Wraps ALog's error call in a (tag, content) function value, which LogManager.log picks for
 * Level.ERROR.
 */
package com.bytedance.ralrino.sdk.module.core.internal.alog

import com.ss.android.agilelogger.ALog

internal object ErrorLogFunction {
    fun logError(tag: String, content: String) {
        ALog.e(tag, content)
    }

    val errorFunction: (String, String) -> Unit = { tag, content -> logError(tag, content) }
}
