/*
 * Logs whether a plugin copy succeeded under the tag gsdk_mira and has no other effect.
 */
package com.bytedance.ugame.channel

import android.util.Log

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.ralrino.PluginCopyListener

object PluginCopyLogListener : PluginCopyListener {
    override fun onCopyResult(pluginName: String?, succeed: Boolean) {
        // The succeed flag goes into PatchProxy's argument array as byte 1 or 0, and a supported
        // result skips logging.
        if (PatchProxy.proxy(arrayOf<Any?>(pluginName, if (succeed) 1.toByte() else 0.toByte()), this, changeQuickRedirect, false, "4556a76762ef72a912233803bfd42c48").isSupported) return
        if (succeed) {
            Log.i("gsdk_mira", "plugin " + pluginName + "origin copy success or already installed")
        } else {
            Log.i("gsdk_mira", "plugin " + pluginName + "origin copy fail")
        }
    }

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
