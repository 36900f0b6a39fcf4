/*
 * Connects the app's crash reporting to NpthCore. init adds plugin versions to the shared
 * RuntimeInfoProvider, sets the no-ignore filter and the flavor-specific upload URLs, registers
 * the provider, and only then starts NpthCore. addCustomParams writes into that same provider
 * object's infoMap. Tags and manual reports go straight to NpthCore.
 */
package com.bytedance.ralrino.module.crash.impl

import android.content.Context

import com.bytedance.ralrino.framework.module.util.isI18nFlavor
import com.bytedance.ralrino.module.crash.api.ICrashService
import com.ralrino.CrashType
import com.ralrino.NpthCore
import com.ralrino.RuntimeInfoProvider
import com.ralrino.SdkUserInfo

internal class CrashService : ICrashService {
    /**
     * This one provider instance is shared: init registers it with NpthCore, and addCustomParams
     * fills its infoMap.
     */
    private val npthAttachUserData = RuntimeInfoProvider()


    override fun addCustomParams(extraParams: Map<String, String>) {
        npthAttachUserData.infoMap.apply { this.putAll(extraParams) }
    }

    override fun addTags(tagMap: Map<String, String>) {
        // Tags are passed straight through and are not kept in the provider.
        NpthCore.addTags(tagMap)
    }

    override fun reportCrash(reason: String?, name: String?, stackTrace: String?) {
        // NpthCore receives name before reason, the reverse of this method's parameter order.
        NpthCore.reportLog(name, reason, stackTrace)
    }

    override fun init(context: Context, pluginVersion: HashMap<String, Int>) {
        // Plugin versions go into the provider before it is registered with NpthCore below.
        npthAttachUserData.putPluginVersions(pluginVersion)
        NpthCore.setCrashFilter(CrashReportFilter()) // 不过滤crash上报
        val configManager = NpthCore.getConfig()
        // One flavor check picks all three upload URLs together, so Java, launch and native
        // reports always use the same URL set.
        if (isI18nFlavor()) {
            configManager.setJavaCrashUploadUrl(API_JAVA_CRASH_UPLOAD_URL)
            configManager.setLaunchCrashUploadUrl(API_LAUNCH_CRASH_UPLOAD_URL)
            configManager.setNativeCrashUploadUrl(API_NATIVE_CRASH_UPLOAD_URL)
        } else {
            configManager.setJavaCrashUploadUrl(API_JAVA_CRASH_UPLOAD_URL_CN)
            configManager.setLaunchCrashUploadUrl(API_LAUNCH_CRASH_UPLOAD_URL_CN)
            configManager.setNativeCrashUploadUrl(API_NATIVE_CRASH_UPLOAD_URL_CN)
        }
        // The provider is registered for CrashType.ALL after the plugin versions were added to it.
        NpthCore.addDataProvider(npthAttachUserData, CrashType.ALL)
        // NpthCore is started only after the filter, URLs and provider are in place, so
        // configuration comes before initialization.
        NpthCore.initWithFlags(context, SdkUserInfo(), true, true, true)
        // The same flavor check as the upload URLs chooses between two fixed values.
        NpthCore.setLogLevel(if (isI18nFlavor()) 2293 else 180440, "1.1.2-bugfix")
    }

    /**
     * There are two URL sets: the _CN ones apply when isI18nFlavor() is false, and the others when
     * it is true.
     */
    companion object {
        const val API_JAVA_CRASH_UPLOAD_URL_CN = "https://log.snssdk.com/monitor/collect/c/crash"
        const val API_LAUNCH_CRASH_UPLOAD_URL_CN= "https://log.snssdk.com/monitor/collect/c/exception"
        const val API_NATIVE_CRASH_UPLOAD_URL_CN = "https://log.snssdk.com/monitor/collect/c/native_bin_crash"
        const val API_JAVA_CRASH_UPLOAD_URL = "https://api2.musical.ly/monitor/collect/c/crash"
        const val API_LAUNCH_CRASH_UPLOAD_URL= "https://api2.musical.ly/monitor/collect/c/exception"
        const val API_NATIVE_CRASH_UPLOAD_URL = "https://api2.musical.ly/monitor/collect/c/native_bin_crash"
    }

}
