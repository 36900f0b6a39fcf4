/*
 * Supplies extra fields for crash reports through one shared map. The constructor fills in fixed
 * build details and the CPU architecture. collectInfo adds process limits for Java, launch and
 * native crashes and always adds the root flag, and putPluginVersions records plugin version
 * codes. collectInfo returns the map itself, so entries pile up across calls and a later write
 * replaces an earlier value under the same key.
 */
package com.ralrino

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.util.HashMap

class RuntimeInfoProvider : CrashDataProvider {
    companion object {
    	@JvmField
    	var changeQuickRedirect: ChangeQuickRedirect?=null
    }

    val infoMap: MutableMap<String, String>

    init {
        infoMap = HashMap()
        infoMap["git_sha"] = "206aac570"
        infoMap["git_branch"] = "union_dev"
        // System.getProperty may return null, which becomes an empty string.
        infoMap["abi"] = System.getProperty("os.arch") ?: ""
        infoMap["sdkVersion"] = "1.1.2-bugfix"
    }

    override fun collectInfo(scene: CrashType?): Map<String, String> {
        PatchProxy.proxy(arrayOf(scene), this, changeQuickRedirect, false, 6454).run {
            if (isSupported) return (result as Map<String, String>)
        }
        val needThreadInfo = scene === CrashType.JAVA || scene === CrashType.LAUNCH || scene === CrashType.NATIVE
        if (needThreadInfo) {
            addThreadInfo()
        }
        addRootInfo()
        return infoMap
    }

    private fun addRootInfo() {
        PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 6455).run {
            if (isSupported) return
        }
        infoMap["root"] = DeviceInfoUtils.isRooted().toString()
    }

    private fun addThreadInfo() {
        PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 6456).run {
            if (isSupported) return
        }
        // Without process info the method returns early, so values from an earlier collection stay
        // in the map.
        val threadOomInfo = DeviceInfoUtils.getProcessInfo() ?: return
        infoMap["vmPeak"] = threadOomInfo.getVmPeak().toString()
        infoMap["vmSize"] = threadOomInfo.getVmSize().toString()
        infoMap["fdCount"] = threadOomInfo.getOpenFileCount().toString()
        infoMap["maxFdCount"] = threadOomInfo.getMaxOpenFiles().toString()
        infoMap["threadCount"] = threadOomInfo.getThreadCount().toString()
    }

    fun putPluginVersions(pluginVersion: HashMap<String, Int>) {
        PatchProxy.proxy(arrayOf(pluginVersion), this, changeQuickRedirect, false, 6457).run {
            if (isSupported) return
        }
        for ((pluginName, pluginVersionCode) in pluginVersion) {
            // A plugin named like a built-in key, such as "abi", overwrites that entry.
            infoMap[pluginName] = pluginVersionCode.toString()
        }
    }
}
