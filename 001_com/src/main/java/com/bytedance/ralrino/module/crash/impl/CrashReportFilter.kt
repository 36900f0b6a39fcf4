package com.bytedance.ralrino.module.crash.impl

import com.ralrino.CrashFilter

internal class CrashReportFilter : CrashFilter {

    /**
     * Every message and throwable is accepted, null ones included, so filtering never drops a
     * report.
     */
    override fun acceptMessage(scene: String?, category: String?): Boolean = true

    override fun acceptThrowable(throwable: Throwable?, thread: Thread?): Boolean = true

}
