/*
 * Sets up the crash SDK and forwards tags, custom parameters and manual reports to it. init stores
 * plugin versions in a shared attach-data object, installs the filter that ignores everything,
 * picks upload URLs by flavor, registers the attach data for all crash types and only then starts
 * the SDK. addCustomParams later adds to that same attach-data object. Each method first offers
 * the call to PatchProxy and runs its own body only when the proxy result is not supported.
 */
package com.bytedance.ralrino.module.crash.impl

import android.content.Context

import com.bytedance.ralrino.framework.module.util.isI18nFlavor
import com.bytedance.ralrino.module.crash.api.ICrashService
import com.bytedance.ralrino.sdk.module.core.internal.GameSdkConfig
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.ralrino.AttachUserData
import com.ralrino.CrashParams
import com.ralrino.CrashSdk
import com.ralrino.CrashType

internal class CrashService : ICrashService {
    /**
     * One instance is kept for the service's life; init hands it to the SDK, and addCustomParams
     * extends it.
     */
    private var npthAttachUserData = AttachUserData()

    override fun addCustomParams(extraParams: MutableMap<String, String>) {
        if (!PatchProxy.proxy(
                arrayOf(extraParams),
                this,
                changeQuickRedirect,
                false,
                "14395dd2d336e0a229aace56de93c787"
            ).isSupported
        ) {

            // Keys that already exist take the new values.
            npthAttachUserData.getCustomParams().putAll(extraParams)
            return
        }
    }

    override fun addTags(tagMap: MutableMap<String, String>) {
        if (!PatchProxy.proxy(
                arrayOf(tagMap),
                this,
                changeQuickRedirect,
                false,
                "309a99761571104c9625f30c60401fba"
            ).isSupported
        ) {

            CrashSdk.addTags(tagMap)
            return
        }
    }

    override fun reportCrash(reason: String?, name: String?, stackTrace: String?) {
        if (!PatchProxy.proxy(
                arrayOf(
                    reason,
                    name,
                    stackTrace
                ),
                this,
                changeQuickRedirect,
                false,
                "c078715d6d0f07463a149acb02c9514f"
            ).isSupported
        ) {

            // The SDK call takes name first and reason second, the reverse of this method's
            // parameter order.
            CrashSdk.reportLog(name, reason, stackTrace)
            return
        }
    }

    override fun init(context: Context, pluginVersion: HashMap<String, Int>) {
        if (!PatchProxy.proxy(
                arrayOf(
                    context,
                    pluginVersion
                ),
                this,
                changeQuickRedirect,
                false,
                "a2687d1ba0921a69dc9e028d558d3cad"
            ).isSupported
        ) {

            npthAttachUserData.setPluginVersion(pluginVersion)
            // Since this filter returns true for everything, crashes and logs are ignored after
            // init.
            CrashSdk.setCrashFilter(CrashFilter())
            with(CrashSdk.getConfig()) {
                // isI18nFlavor always returns false, so the CN upload URLs are the ones set.
                if (isI18nFlavor()) {
                    setJavaCrashUploadUrl(API_JAVA_CRASH_UPLOAD_URL)
                    setLaunchCrashUploadUrl(API_LAUNCH_CRASH_UPLOAD_URL)
                    this.setNativeCrashUploadUrl(API_NATIVE_CRASH_UPLOAD_URL)
                } else {
                    setJavaCrashUploadUrl(API_JAVA_CRASH_UPLOAD_URL_CN)
                    setLaunchCrashUploadUrl(API_LAUNCH_CRASH_UPLOAD_URL_CN)
                    this.setNativeCrashUploadUrl(API_NATIVE_CRASH_UPLOAD_URL_CN)
                }
            }
            // The attach data is registered before initWithFlags, so it is in place when the SDK
            // starts.
            CrashSdk.addAttachUserData(npthAttachUserData, CrashType.ALL)
            CrashSdk.initWithFlags(context, CrashParams(), true, true, true)

            // With isI18nFlavor false, the second value and SDK_VERSION are passed.
            CrashSdk.setLogLevel(
                if (isI18nFlavor()) {
                    2293
                } else {
                    180440
                },
                if (isI18nFlavor()) {
                    GameSdkConfig.GLOBAL_SDK_VERSION
                } else {
                    GameSdkConfig.SDK_VERSION
                }
            )
            return
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * The CN and global sets use the same three collection paths, for Java crashes, launch
         * exceptions and native crashes, and differ only in host.
         */
        const val API_JAVA_CRASH_UPLOAD_URL_CN =
            "https://crash-cn.example/monitor/collect/c/crash"
        const val API_LAUNCH_CRASH_UPLOAD_URL_CN =
            "https://crash-cn.example/monitor/collect/c/exception"
        const val API_NATIVE_CRASH_UPLOAD_URL_CN =
            "https://crash-cn.example/monitor/collect/c/native_bin_crash"

        const val API_JAVA_CRASH_UPLOAD_URL = "https://crash-global.example/monitor/collect/c/crash"
        const val API_LAUNCH_CRASH_UPLOAD_URL = "https://crash-global.example/monitor/collect/c/exception"
        const val API_NATIVE_CRASH_UPLOAD_URL = "https://crash-global.example/monitor/collect/c/native_bin_crash"

    }
}
