/*
 * Sends SDK monitoring data to MonitorClientUtils under a single SDK app id, and each reporting
 * call first checks an A/B experiment. initMonitor builds a common JSON from the device id,
 * channel, host app and version fields, then adds the caller's ext entries. For the i18n flavor it
 * also sets the config and report URL lists. It then initializes the client with the application
 * context and a MonitorParamsProvider that holds the same JSON and config. The monitor* methods
 * return early while the experiment is off; otherwise they forward their arguments unchanged to
 * the client instance for that id.
 */
package com.bytedance.ralrino.sdk.module.core.internal.monitor

import android.content.Context
import com.bytedance.applog.AppLog
import com.bytedance.ugame.core.SdkConfig
import com.bytedance.ralrino.framework.module.spi.ServiceManager
import com.bytedance.ralrino.framework.module.util.isCnFlavor
import com.bytedance.ralrino.framework.module.util.isI18nFlavor
import com.bytedance.ralrino.module.abtest.api.IABTestService
import com.bytedance.ralrino.sdk.module.utils.AppInfoUtil
import com.ralrino.MonitorClient
import com.ralrino.MonitorClientUtils
import org.json.JSONObject
import timber.log.Timber

object SdkMonitorManager {
    private const val SDK_APP_ID = "YOUR_SDK_MONITOR_APP_ID"
    private const val MON_SETTINGS_URL = "https://mon.monitoring.example/monitor/appmonitor/v2/settings"
    private const val SETTINGS_URL = "https://i.monitoring.example/monitor/appmonitor/v2/settings"
    private const val MON_COLLECT_URL = "https://mon.monitoring.example/monitor/collect/"
    private const val COLLECT_URL = "https://i.monitoring.example/monitor/collect/"

    /**
     * When the experiment is off this returns before doing anything, so nothing is initialized
     * even if monitoring is enabled later.
     */
    fun initMonitor(context: Context?, did: String?, config: SdkConfig?, ext: Map<String, String?>?) {
        if (isMonitorEnabled().not()) return
        val commonJson = JSONObject()
        // With Android's org.json, putting a null value removes the key, so a null did or config
        // field leaves that entry out.
        commonJson.put("device_id", did)
        commonJson.put("channel", config?.channel)
        commonJson.put("host_aid", config?.appId)
        commonJson.put("app_version", if (isCnFlavor()) "1.1.2-bugfix" else "1.1.2-bugfix")
        commonJson.put("update_version_code", AppInfoUtil.getAppVersionName(context))
        commonJson.put("git_sha", "206aac570")
        commonJson.put("git_branch", "union_dev")
        commonJson.put("sdkVersion", "1.1.2-bugfix")
        // Ext entries are added after the built-in fields, so a key such as "channel" replaces the
        // built-in value, and a null value removes it.
        ext?.forEach {
            commonJson.put(it.key, it.value)
        }
        // Only the i18n flavor sets endpoints here, and each list puts the mon host before the i
        // host.
        if (isI18nFlavor()){
            MonitorClientUtils.setConfigUrls(SDK_APP_ID, mutableListOf(MON_SETTINGS_URL, SETTINGS_URL))
            MonitorClientUtils.setReportUrls(SDK_APP_ID, mutableListOf(MON_COLLECT_URL, COLLECT_URL))
        }
        // The application context is passed so an Activity is not held. If the context is null,
        // the client is not initialized, but the URLs set above stay in place.
        context?.applicationContext?.let {
            MonitorClientUtils.initMonitor(it, SDK_APP_ID, commonJson, MonitorParamsProvider(it, commonJson, config))
        }
    }

    fun monitorStatusAndDuration(serviceName: String?, status: Int?, duration: JSONObject?, logExtr: JSONObject?) {
        if (isMonitorEnabled().not()) return
        // A null status is reported as 0.
        MonitorClientUtils.getInstance(SDK_APP_ID).monitorStatusAndDuration(serviceName, status ?: 0, duration, logExtr)
    }

    fun monitorCommonLog(logType: String?, logExtr: JSONObject?) {
        if (isMonitorEnabled().not()) return
        MonitorClientUtils.getInstance(SDK_APP_ID).monitorCommonLog(logType, logExtr)
    }

    fun monitorEvent(serviceName: String?, category: JSONObject?, metric: JSONObject?, logExtr: JSONObject?) {
        if (isMonitorEnabled().not()) return
        MonitorClientUtils.getInstance(SDK_APP_ID).monitorEvent(serviceName, category, metric, logExtr)
    }

    /**
     * This method skips the experiment check, so it queries the client even while monitoring is
     * off.
     */
    fun getLogTypeSwitch(logType: String) : Boolean {
        return MonitorClientUtils.getInstance(SDK_APP_ID).getLogTypeSwitch(logType)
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
        if (isMonitorEnabled().not()) return
        MonitorClientUtils.getInstance(SDK_APP_ID).monitorApiError(duration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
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
        if (isMonitorEnabled().not()) return
        MonitorClientUtils.getInstance(SDK_APP_ID)
        MonitorClientUtils.getInstance(SDK_APP_ID).monitorSLA(sendDuration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
    }

    // Monitoring is switched on by the "sdk_monitor" A/B experiment.
    private fun isMonitorEnabled() : Boolean {
        // The experiment is registered on every call, with "true" as its default, before its value
        // is read. A missing service gives null, which counts as disabled, as does any value other
        // than exactly "true".
        return try {
            val service = ServiceManager.get().getService(IABTestService::class.java)
            service?.registerExperiment("sdk_monitor", "控制SDK维度monitor上报", "sdk_owner", "true")
            val res = service?.getExperimentValue("sdk_monitor")
            "true" == res
        } catch (e: Exception){
            // Any exception is logged under the "union" tag and treated as disabled.
            Timber.tag("union").e(e.localizedMessage)
            false
        }
    }

    /**
     * One instance acts as both the client's session-id provider and its common-params provider.
     */
    class MonitorParamsProvider(
            private val context: Context,
            private val commonJson: JSONObject,
            private val config: SdkConfig?
    ) : MonitorClient.SsidProvider, MonitorClient.CommonParamsProvider {
        override fun getSsid(): String {
            return AppLog.getSsid()
        }

        /**
         * A new insertion-ordered map is built on each call. A null config or appId gives an empty
         * host_appid.
         */
        override fun getCommonParams(): MutableMap<String, String> {
            return linkedMapOf<String, String>().apply {
                put("gm_region", if (isI18nFlavor()) "oversea" else "domestic")
                put("gm_version", if (isI18nFlavor()) "1.1.2-bugfix" else "1.1.2-bugfix")
                put("host_appid", config?.appId?:"")
            }
        }
    }
}
