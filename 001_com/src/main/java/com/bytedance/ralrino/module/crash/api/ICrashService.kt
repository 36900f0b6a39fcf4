/*
 * Declares crash reporting: init takes a context and plugin version map, then custom params, tags
 * and manual reports feed the reporter.
 */
package com.bytedance.ralrino.module.crash.api

import android.content.Context

import com.bytedance.ralrino.framework.module.spi.IService

interface ICrashService : IService {
    fun init(context: Context, pluginVersion: HashMap<String, Int>)

    fun addCustomParams(extraParams: Map<String, String>)

    fun addTags(tagMap: Map<String, String>)

    fun reportCrash(reason: String?, name: String?, stackTrace: String?)
}
