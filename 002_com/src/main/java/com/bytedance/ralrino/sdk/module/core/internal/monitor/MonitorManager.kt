/*
 * Holds process-wide monitoring state: it starts the monitoring context once, forwards metric,
 * SLA, API-error, status, duration and event reports to MonitorUtils, and derives one-shot launch
 * durations from a start time given through setLaunchTime. Most report methods first write their
 * arguments to the info log through logSlaTrace or logMonitorTrace and then forward them
 * unchanged; sendLog, monitorEvent and onAppBackgoundSwitch forward without logging. The launch
 * getters read each other's fields, so whichever of the ads-app path or the splash/total path is
 * measured first blocks the other. Except setLaunchTime, every method first calls PatchProxy.proxy
 * and returns early, using its result where one is needed, when it reports isSupported.
 */
package com.bytedance.ralrino.sdk.module.core.internal.monitor

import android.content.Context

import com.bytedance.applog.AppLog
import com.bytedance.common.utility.Logger
import com.bytedance.framwork.core.monitor.MonitorUtils
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.ralrino.AppContext

import org.json.JSONException
import org.json.JSONObject

object MonitorManager {

    /**
     * Passed to every PatchProxy.proxy call in this object.
     */
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    val TAG: String = "MonitorManager"
    /**
     * Start of the launch on the System.currentTimeMillis clock; each launch getter measures the
     * current time minus this value.
     */
    private var launchTime: Long = 0
    /**
     * In these three fields, 0 means not yet measured, -1 means measured but out of range, and any
     * other value is the stored elapsed time; a nonzero value stops the matching getter from
     * measuring again.
     */
    private var launchTotalTime: Long = 0
    private var launchSplashTime: Long = 0
    private var launchAdsAppTime: Long = 0
    /**
     * Keeps the raw elapsed time even when it is rejected, so a rejected positive value also stops
     * later measurement.
     */
    private var showAdTime: Long = 0

    /**
     * Set to true only after AppContext.init returns, so later initMonitor calls do nothing.
     */
    private var isInit = false

    fun getShowAdtime(): Long {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false,
            "a88a1140ab5304e81ae5a10d5cb2210c")
        if (result.isSupported) {
            return result.result as Long
        }
        // Measured only while both this field and the ads-app time are 0. Example: launchTime
        // 10,000 and a current time of 12,500 give 2,500.
        if (showAdTime == 0L && launchAdsAppTime == 0L) {
            showAdTime = System.currentTimeMillis() - launchTime
            // 5 * 60 * 1000 is 300,000 ms. Elapsed times above five minutes, or times that are not
            // positive, are reported as 0. A launchTime that was never set stays 0, so the elapsed
            // time is the whole clock value and is reported as 0.
            return if (showAdTime > 5 * 60 * 1000 || showAdTime <= 0) {
                return 0
            } else showAdTime
        }
        return 0
    }

    fun getLaunchSplashTime(): Long {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false,
            "2c09199029cee9c87eb025b99c308e4d")
        if (result.isSupported) {
            return result.result as Long
        }
        // Skipped once launchAdsAppTime is nonzero, so a launch already measured as an ads-app
        // launch reports 0 here.
        if (launchSplashTime == 0L && launchAdsAppTime == 0L) {
            launchSplashTime = System.currentTimeMillis() - launchTime
            // Example: an elapsed time of 300,001 ms is over the limit, so the field becomes -1
            // and 0 is returned. The -1 keeps later calls from measuring again.
            if (launchSplashTime > 5 * 60 * 1000 || launchSplashTime <= 0) {
                launchSplashTime = -1
                return 0
            }
            return launchSplashTime
        }
        return 0
    }

    fun getLaunchTotalTime(): Long {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false,
            "8323ba2ac309d6c991e797b7653a1f79")
        if (result.isSupported) {
            return result.result as Long
        }
        // Follows the same once-only rule as getLaunchSplashTime but uses its own field, so splash
        // and total can both be measured for one launch.
        if (launchTotalTime == 0L && launchAdsAppTime == 0L) {
            launchTotalTime = System.currentTimeMillis() - launchTime
            if (launchTotalTime > 5 * 60 * 1000 || launchTotalTime <= 0) {
                launchTotalTime = -1
                return 0
            }
            return launchTotalTime
        }
        return 0
    }

    fun getLaunchAdsAppTime(): Long {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false,
            "c1c7b16d270133a4a3ca6dad1c166dfd")
        if (result.isSupported) {
            return result.result as Long
        }

        // Needs all three related fields to be 0. After a splash or total measurement, even a
        // rejected one that left -1, this returns 0 without measuring.
        if (launchAdsAppTime == 0L && launchSplashTime == 0L && launchTotalTime == 0L) {
            launchAdsAppTime = System.currentTimeMillis() - launchTime
            if (launchAdsAppTime > 5 * 60 * 1000 || launchAdsAppTime <= 0) {
                launchAdsAppTime = -1
                return 0
            }
            return launchAdsAppTime
        }
        return 0
    }

    fun initMonitor(context: Context) {
        if (PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false,
                "d3650d50e9da601b7ea3b755fec3384c").isSupported) {
            return
        }
        if (isInit) return
        val headerJson = JSONObject()
        // A JSONException from any put is printed and swallowed, so the header can lack the keys
        // after the one that failed, and initialization still goes on.
        try {
            headerJson.put("aid", AppLog.getAid())
            headerJson.put("device_id", AppLog.getDid())
            headerJson.put("app_version", AppLog.getInitConfig().version)
            // Fixed build identifiers and the SDK version string are sent in the header exactly as
            // written.
            headerJson.put("git_sha", "a6467c88a")
            headerJson.put("git_branch", "union_dev")
            headerJson.put("sdkVersion", "1.5.0.0")

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The settings and collect endpoint lists, monitoring on and debug off are all set on
        // AppContext before init runs.
        AppContext.setConfigUrls(
            listOf(
                "https://mon.snssdk.com/monitor/appmonitor/v2/settings",
                "https://monsetting.toutiao.com/monitor/appmonitor/v2/settings"
            )
        )
        AppContext.setCollectUrls(
            listOf(
                "https://mon.snssdk.com/monitor/collect/", "https://mon.toutiao.com/monitor/collect/",
                "https://mon.toutiaocloud.com/monitor/collect/"
            )
        )
        AppContext.setMonitorEnabled(true)
        AppContext.setDebugMode(false)
        // Init receives the application context rather than the caller's context, the header built
        // above, and a new AppLogInfoProvider that answers with common params, user id and session
        // id.
        AppContext.init(context.applicationContext, headerJson, AppLogInfoProvider())
        isInit = true
    }

    /**
     * Forwards directly to MonitorUtils.monitorCommonLog without the info-log line that
     * monitorCommonLog writes.
     */
    fun sendLog(logType: String?, ext: JSONObject) {
        if (PatchProxy.proxy(arrayOf<Any?>(logType, ext), this, changeQuickRedirect, false,
                "b24267b4b7c51e70cae76881912ad395").isSupported) {
            return
        }
        MonitorUtils.monitorCommonLog(logType, ext)
    }

    /**
     * Logs the SLA fields under the label monitorSLA, then passes them unchanged to
     * MonitorUtils.monitorSLA.
     */
    fun monitorSLA(
        sendDuration: Long,
        sendTime: Long,
        sendUrl: String?,
        sendIp: String?,
        traceCode: String?,
        status: Int,
        extJson: JSONObject
    ) {
        if (PatchProxy.proxy(arrayOf<Any?>(sendDuration, sendTime, sendUrl, sendIp, traceCode, status, extJson),
                this, changeQuickRedirect, false, "5d1b604db95c3f786e0d03e73be1a997").isSupported) {
            return
        }
        logSlaTrace(
            "monitorSLA",
            sendDuration,
            sendTime,
            sendUrl,
            sendIp,
            traceCode,
            status,
            extJson
        )
        MonitorUtils.monitorSLA(sendDuration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
    }

    /**
     * Follows the same flow as monitorSLA, but the extra JSON may be null. A null value reaches
     * logSlaTrace as is and prints as the text null.
     */
    fun monitorApiError(
        duration: Long,
        sendTime: Long,
        sendUrl: String?,
        sendIp: String?,
        traceCode: String?,
        status: Int,
        extJson: JSONObject?
    ) {
        if (PatchProxy.proxy(arrayOf<Any?>(duration, sendTime, sendUrl, sendIp, traceCode, status, extJson),
                this, changeQuickRedirect, false, "7a328c016f763858c05761d1a3174373").isSupported) {
            return
        }
        logSlaTrace(
            "monitorApiError",
            duration,
            sendTime,
            sendUrl,
            sendIp,
            traceCode,
            status,
            extJson
        )
        MonitorUtils.monitorApiError(duration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
    }

    /**
     * This overload also passes the trace code to both the log line and MonitorUtils. The overload
     * below logs a null trace code instead.
     */
    fun monitorDebugReal(value: String?, traceCode: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(value, traceCode), this, changeQuickRedirect, false,
                "2586c4e48d9ac6de902ae706fb9179d9").isSupported) {
            return
        }
        logMonitorTrace("monitorDebugReal", null, null, value, 0f, traceCode, 0, null, null)
        MonitorUtils.monitorDebugReal(value, traceCode)
    }

    fun monitorDebugReal(value: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false,
                "182c6ce3d73a8d64b7644661b93538df").isSupported) {
            return
        }
        logMonitorTrace("monitorDebugReal", null, null, value, 0f, null, 0, null, null)
        MonitorUtils.monitorDebugReal(value)
    }

    /**
     * Counts with an explicit value. The two-argument overload below logs a value of 0 and calls
     * the two-argument MonitorUtils form.
     */
    fun monitorOnCount(type: String?, key: String?, value: Float) {
        if (PatchProxy.proxy(arrayOf<Any?>(type, key, value), this, changeQuickRedirect, false,
                "36a8caef20cb7f4a82512d61242b953a").isSupported) {
            return
        }
        logMonitorTrace("monitorOnCount", type, key, null, value, null, 0, null, null)
        MonitorUtils.monitorOnCount(type, key, value)
    }

    fun monitorOnCount(type: String?, key: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(type, key), this, changeQuickRedirect, false,
                "248bf71801cd7689ff548e5ab2f69764").isSupported) {
            return
        }
        logMonitorTrace("monitorOnCount", type, key, null, 0f, null, 0, null, null)
        MonitorUtils.monitorOnCount(type, key)
    }

    fun monitorDirectOnCount(type: String?, key: String?, value: Float) {
        if (PatchProxy.proxy(arrayOf<Any?>(type, key, value), this, changeQuickRedirect, false,
                "c175b479951c7d1a6bb3e5aab2c41847").isSupported) {
            return
        }
        logMonitorTrace("monitorOnCount", type, key, null, 0f, null, 0, null, null)
        MonitorUtils.monitorDirectOnCount(type, key, value)
    }

    /**
     * The timer and store reports log type, key and value under their own method label, then
     * forward all three unchanged.
     */
    fun monitorDirectOnTimer(type: String?, key: String?, value: Float) {
        if (PatchProxy.proxy(arrayOf<Any?>(type, key, value), this, changeQuickRedirect, false,
                "c59c6ac88c646aa9880db7c629dedb69").isSupported) {
            return
        }
        logMonitorTrace("monitorDirectOnTimer", type, key, null, value, null, 0, null, null)
        MonitorUtils.monitorDirectOnTimer(type, key, value)
    }

    fun monitorOnTimer(type: String?, key: String?, value: Float) {
        if (PatchProxy.proxy(arrayOf<Any?>(type, key, value), this, changeQuickRedirect, false,
                "7c4b470d9394199d7aa9a1eb7800b2a5").isSupported) {
            return
        }
        logMonitorTrace("monitorOnTimer", type, key, null, value, null, 0, null, null)
        MonitorUtils.monitorOnTimer(type, key, value)
    }

    fun monitorOnStore(type: String?, key: String?, value: Float) {
        if (PatchProxy.proxy(arrayOf<Any?>(type, key, value), this, changeQuickRedirect, false,
                "e5174a43aa6be872cead7310b452d047").isSupported) {
            return
        }
        logMonitorTrace("monitorOnStore", type, key, null, value, null, 0, null, null)
        MonitorUtils.monitorOnStore(type, key, value)
    }

    /**
     * Like sendLog, but writes the info-log line first, with log_type in the type slot.
     */
    fun monitorCommonLog(log_type: String?, logExtr: JSONObject) {
        if (PatchProxy.proxy(arrayOf<Any?>(log_type, logExtr), this, changeQuickRedirect, false,
                "07a1a2b0a470f4d459bb940b21b70d39").isSupported) {
            return
        }
        logMonitorTrace("monitorCommonLog", log_type, null, null, 0f, null, 0, null, logExtr)
        MonitorUtils.monitorCommonLog(log_type, logExtr)
    }

    /**
     * The service name goes in the key slot of the log line and the status in its status slot.
     */
    fun monitorStatusRate(serviceName: String?, status: Int, logExtr: JSONObject) {
        if (PatchProxy.proxy(arrayOf<Any?>(serviceName, status, logExtr), this, changeQuickRedirect, false,
                "856d31924b17955d8759ce8d8571b667").isSupported) {
            return
        }
        logMonitorTrace(
            "monitorStatusRate",
            null,
            serviceName,
            null,
            0f,
            null,
            status,
            null,
            logExtr
        )
        MonitorUtils.monitorStatusRate(serviceName, status, logExtr)
    }

    /**
     * Both JSON arguments may be null. They are logged in the duration and logJson slots and
     * forwarded unchanged.
     */
    fun monitorDuration(
        serviceName: String?,
        duration: JSONObject?,
        logExtr: JSONObject?
    ) {
        if (PatchProxy.proxy(arrayOf<Any?>(serviceName, duration, logExtr), this, changeQuickRedirect, false,
                "847f8d74100565e63f778a08222ba8bf").isSupported) {
            return
        }
        logMonitorTrace(
            "monitorDuration",
            null,
            serviceName,
            null,
            0f,
            null,
            0,
            duration,
            logExtr
        )
        MonitorUtils.monitorDuration(serviceName, duration, logExtr)
    }

    fun monitorStatusAndDuration(
        serviceName: String?,
        status: Int,
        duration: JSONObject,
        logExtr: JSONObject
    ) {
        if (PatchProxy.proxy(arrayOf<Any?>(serviceName, status, duration, logExtr), this, changeQuickRedirect, false,
                "3daf2ae8a4a7c93d075e8d8c3b10c354").isSupported) {
            return
        }
        logMonitorTrace(
            "monitorStatusAndDuration",
            null,
            serviceName,
            null,
            0f,
            null,
            status,
            duration,
            logExtr
        )
        MonitorUtils.monitorStatusAndDuration(serviceName, status, duration, logExtr)
    }

    /**
     * Forwards the event without writing a log line.
     */
    fun monitorEvent(
        serviceName: String?,
        category: JSONObject?,
        metric: JSONObject?,
        extraLog: JSONObject?
    ) {
        if (PatchProxy.proxy(arrayOf<Any?>(serviceName, category, metric, extraLog), this, changeQuickRedirect, false,
                "9caa673efed3c3a5d091f8023f543ff4").isSupported) {
            return
        }
        MonitorUtils.monitorEvent(serviceName, category, metric, extraLog)
    }

    /**
     * Does not go through PatchProxy. It sets the base used by all four launch getters, but a
     * getter whose field is already nonzero does not read it again.
     */
    fun setLaunchTime(launchTime: Long) {
        MonitorManager.launchTime = launchTime
    }

    /**
     * PatchProxy receives the flag as a Byte, 1 for true and 0 for false, while MonitorUtils
     * receives the Boolean itself.
     */
    fun onAppBackgoundSwitch(isEnterBackground: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>((if (isEnterBackground) 1 else 0).toByte()), this, changeQuickRedirect,
                false, "2a913736c36fe62123912db26fcfd559").isSupported) {
            return
        }
        MonitorUtils.setIsBackGround(isEnterBackground)
    }

    /**
     * 输出sla埋点参数日志
     */
    private fun logSlaTrace(
        method: String?, sendDuration: Long?,
        sendTime: Long?,
        sendUrl: String?,
        sendIp: String?,
        traceCode: String?,
        status: Int?,
        extJson: JSONObject?
    ) {
        // Builds one comma-separated key=value line under TAG. Boxed nullable parameters let both
        // SLA callers share this method.
        if (PatchProxy.proxy(arrayOf<Any?>(method, sendDuration, sendTime, sendUrl, sendIp, traceCode, status, extJson),
                this, changeQuickRedirect, false, "bab6d8c498deb3b602c872ba3456c523").isSupported) {
            return
        }
        Logger.i(
            TAG,
            "method=" + method + ",sendDuratio=" + sendDuration + ",sendTime=" + sendTime + ",sendUrl=" + sendUrl + ",sendIp=" + sendIp + ",traceCode=" + traceCode + ",status=" + status + ",extJson=" + extJson.toString()
        )
    }

    /**
     * All the metric methods share this log line. Callers fill the slots they don't use with null
     * or 0, so every line carries the same nine keys.
     */
    private fun logMonitorTrace(
        method: String?,
        type: String?,
        key: String?,
        value0: String?,
        value: Float?,
        traceCode: String?,
        status: Int?,
        duration: JSONObject?,
        logJson: JSONObject?
    ) {
        if (PatchProxy.proxy(arrayOf<Any?>(method, type, key, value0, value, traceCode, status, duration, logJson),
                this, changeQuickRedirect, false, "98a1e304a111ec95b0ba6cb45d5d81b9").isSupported) {
            return
        }
        Logger.i(
            TAG,
            "method=" + method + ",type=" + type + ",key=" + key + ",value0=" + value0 + ",value=" + value + ",traceCode=" + traceCode + ",status=" + status + ",duration=" + duration + ",logJson=" + logJson
        )

    }
}
