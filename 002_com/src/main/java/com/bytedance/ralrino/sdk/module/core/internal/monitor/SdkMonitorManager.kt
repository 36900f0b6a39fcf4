/*
 * Sends the SDK's own monitoring data to one monitor instance, looked up by SDK_APP_ID.
 * initMonitor builds the app-level JSON: device, channel, host app id, versions and any caller
 * extras. On international builds it also sets the settings and report endpoints, then registers
 * the instance with a callback. Each report method checks isMonitorEnabled, then fetches the same
 * instance by SDK_APP_ID and forwards its arguments. So reports reach the instance that
 * initMonitor configured only if they share that key.
 */
package com.bytedance.ralrino.sdk.module.core.internal.monitor

import android.content.Context
import com.bytedance.applog.AppLog
import com.bytedance.ugame.core.SdkConfig
import com.bytedance.ralrino.framework.module.util.isCnFlavor
import com.bytedance.ralrino.framework.module.util.isI18nFlavor
import com.bytedance.ralrino.sdk.module.core.internal.GameSdkConfig
import com.bytedance.ralrino.sdk.module.utils.AppInfoUtil
import com.ralrino.MonitorSdk
import com.ralrino.MonitorUtils
import org.json.JSONObject

/**
 * 游戏 SDK 自监控实现类。
 */
object SdkMonitorManager {
    /**
     * Key used both to configure the monitor in initMonitor and to fetch it in every report call,
     * so all of them must use this one value.
     */
    private const val SDK_APP_ID = "YOUR_MONITOR_APP_ID"


    private const val monSettingsUrl = "https://mon.sdk-monitor.example/monitor/appmonitor/v2/settings"
    private const val altSettingsUrl = "https://i.sdk-monitor.example/monitor/appmonitor/v2/settings"
    private const val monCollectUrl = "https://mon.sdk-monitor.example/monitor/collect/"
    private const val altCollectUrl = "https://i.sdk-monitor.example/monitor/collect/"

    fun initMonitor(
        context: Context?,
        did: String?,
        config: SdkConfig?,
        ext: Map<String, String>?
    ) {
        if (!isMonitorEnabled()) return

        val appJson = JSONObject().apply {
            // org.json drops a key when put is given null, so a null did, channel or appId leaves
            // that field out of appJson instead of storing null.
            put("device_id", did)
            put("channel", config?.channel)
            put("host_aid", config?.appId)

            // CN builds report SDK_VERSION and every other flavor reports GLOBAL_SDK_VERSION.
            val sdkVersion =
                if (isCnFlavor()) GameSdkConfig.SDK_VERSION else GameSdkConfig.GLOBAL_SDK_VERSION
            put("app_version", sdkVersion)
            // Despite the key name, this holds the host app's version name from AppInfoUtil.
            put("update_version_code", AppInfoUtil.getAppVersionName(context))
            put("git_sha", "a6467c88a")
            put("git_branch", "union_dev")
            put("sdkVersion", "1.5.0.0")

            // Extras are written last, so a key such as "channel" in ext overwrites the value
            // taken from config.
            ext?.forEach {
                put(it.key, it.value)
            }
        }

        // Only international builds get the two host pairs for settings and collection; other
        // flavors leave the URLs unset here.
        if (isI18nFlavor()) {
            MonitorUtils.setConfigUrls(SDK_APP_ID, mutableListOf(monSettingsUrl, altSettingsUrl))
            MonitorUtils.setReportUrls(SDK_APP_ID, mutableListOf(monCollectUrl, altCollectUrl))
        }

        // A null context means the monitor is never initialised, with no error. The application
        // context is passed on so the monitor does not keep an Activity alive.
        if (context != null) {
            context.applicationContext?.let {
                MonitorUtils.initMonitor(
                    it, SDK_APP_ID, appJson,
                    SdkMonitorCallbackImpl(it, appJson, config)
                )
            }
        }

    }

    fun monitorStatusAndDuration(
        serviceName: String?,
        status: Int?,
        duration: JSONObject?,
        logExtr: JSONObject?
    ) {
        if (!isMonitorEnabled()) return

        // A null status is reported as 0.
        MonitorUtils.getInstance(SDK_APP_ID)
            .monitorStatusAndDuration(serviceName, status ?: 0, duration, logExtr)
    }

    fun monitorCommonLog(
        logType: String?,
        logExtr: JSONObject?
    ) {
        if (!isMonitorEnabled()) return

        MonitorUtils.getInstance(SDK_APP_ID)
            .monitorCommonLog(logType, logExtr)
    }

    fun monitorEvent(
        serviceName: String?,
        category: JSONObject?,
        metric: JSONObject?,
        logExtr: JSONObject?
    ) {
        if (!isMonitorEnabled()) return

        MonitorUtils.getInstance(SDK_APP_ID)
            .monitorEvent(serviceName, category, metric, logExtr)

    }

    /**
     * Unlike the report methods, this does not check isMonitorEnabled before reaching the monitor
     * instance.
     */
    fun getLogTypeSwitch(logType: String): Boolean {
        return MonitorUtils.getInstance(SDK_APP_ID).getLogTypeSwitch(logType)
    }

    fun monitorApiError(
        duration: Long,
        sendTime: Long,
        sendUrl: String?,
        sendIp: String?,
        traceCode: String?,
        status: Int,
        extJson: JSONObject?
    ) {
        if (!isMonitorEnabled()) return

        MonitorUtils.getInstance(SDK_APP_ID)
            .monitorApiError(duration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
    }

    fun monitorSLA(
        sendDuration: Long,
        sendTime: Long,
        sendUrl: String?,
        sendIp: String?,
        traceCode: String?,
        status: Int,
        extJson: JSONObject
    ) {
        if (!isMonitorEnabled()) return

        MonitorUtils.getInstance(SDK_APP_ID)
        MonitorUtils.getInstance(SDK_APP_ID)
            .monitorSLA(sendDuration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
    }

    /**
     * 监控始终开启
     */
    private fun isMonitorEnabled(): Boolean {
        return true
    }

    /**
     * Passed to initMonitor as both the session id provider and the common params provider, and
     * built from the same application context, appJson and config.
     */
    class SdkMonitorCallbackImpl(
        private val appContext: Context,
        private val appJson: JSONObject,
        private val appConfig: SdkConfig?,
    ) : MonitorSdk.SsidProvider, MonitorSdk.CommonParamsProvider {

        override fun getSsid(): String {
            // The session id always comes from AppLog, read on each call.
            return AppLog.getSsid()
        }

        override fun getCommonParams(): Map<String, String> {
            val commonParams = mutableMapOf<String, String>()
            commonParams["gm_region"] = if (isI18nFlavor()) "oversea" else "domestic"
            commonParams["gm_version"] =
                if (isI18nFlavor()) GameSdkConfig.SDK_VERSION else GameSdkConfig.GLOBAL_SDK_VERSION
            // Map values cannot be null, so a missing config or appId gives an empty host_appid.
            commonParams["host_appid"] = appConfig?.appId.orEmpty()

            return commonParams
        }
    }
}
