/*
 * Crash filter that answers false to both checks, so no log or crash is ignored.
 */
package com.bytedance.ralrino.module.crash.impl

import com.ralrino.CrashFilter

internal class CrashReportFilter : CrashFilter {

    override fun shouldIgnoreLog(message: String?, stackTrace: String?): Boolean = false

    override fun shouldIgnore(throwable: Throwable?, thread: Thread?): Boolean = false

}
