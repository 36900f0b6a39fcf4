/*
 * A crash filter that tells the SDK to ignore every crash and every log line, whatever the
 * arguments, including null.
 */
package com.bytedance.ralrino.module.crash.impl

import com.ralrino.CrashFilter as ICrashFilter

internal class CrashFilter : ICrashFilter {
    override fun shouldIgnore(e: Throwable?, thread: Thread?): Boolean {
        //crash全部过滤
        return true
    }

    override fun shouldIgnoreLog(tag: String?, message: String?): Boolean {
        return true
    }
}
