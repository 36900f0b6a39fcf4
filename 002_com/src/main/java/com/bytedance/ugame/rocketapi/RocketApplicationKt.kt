/*
 * Holds the log tag and the no-dex process test. A null process name gives false, and a name such
 * as "app:nodex" gives true.
 */
@file:JvmName("RocketApplicationKt")

package com.bytedance.ugame.rocketapi

import android.content.Context
import com.bytedance.ugame.rocketapi.utils.ProcessUtils

const val TAG = "RoeketApplication"

const val NODEX_PROCESS_SUFFIX = ":nodex"

fun isNoDexProcess(context: Context?): Boolean {
    val processName = ProcessUtils.getProcessName(context)
    return processName != null && processName.endsWith(NODEX_PROCESS_SUFFIX)
}
