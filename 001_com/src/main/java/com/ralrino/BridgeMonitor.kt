/*
 * Sends bridge monitoring data to the IApmAgent that ServiceLocator returns, under one of two
 * fixed event names. Callers either build the category JSON themselves and call monitorEvent, or
 * let monitorStatus and monitorStatusSuccess wrap one key and one status code into a single-entry
 * category. Every reporting method first hands its arguments to PatchProxy along with
 * changeQuickRedirect, and returns without reporting when the proxy result says isSupported. The
 * object keeps no state apart from that redirect field, and when no IApmAgent is available each
 * call does nothing.
 */
package com.ralrino

import com.bytedance.services.apm.api.IApmAgent
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import org.json.JSONObject

object BridgeMonitor {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Both event names are private, so callers cannot choose the event: monitorEvent and
     * monitorStatus use this one, and monitorStatusSuccess uses the success name.
     */
    private const val EVENT_MONITOR = "component_bridge_sdk_monitor"
    private const val EVENT_MONITOR_SUCCESS = "component_bridge_sdk_monitor_success"

    /**
     * Public keys for callers' JSON; nothing in this object reads them.
     */
    const val ERROR_MSG = "error_msg"
    const val ERROR_URL = "error_url"
    const val ERROR_ACTIVITY = "error_activity"

    /**
     * Time-cost keys suit the statusMsg argument of monitorStatus, e.g. (200,
     * CONFIG_SUCCESS_TIME_COST) becomes the category {"config_success_time_cost": 200}.
     */
    const val TIME_COST_SUFFIX = "_time_cost"
    const val CONFIG_FAILURE_TIME_COST = "config_failure_time_cost"
    const val CONFIG_ERROR_TIME_COST = "config_error_time_cost"
    const val AUTH_ERROR_TIME_COST = "auth_error_time_cost"
    const val CONFIG_SUCCESS_TIME_COST = "config_success_time_cost"

    // rn call 的监控
    const val RN_CALL_NOT_FOUND_TIME_COST = "rn_call_not_found_time_cost"
    const val RN_CALL_NO_PARAMS_TIME_COST = "rn_call_no_params_time_cost"
    const val RN_CALL_NO_PRIVILEGE_TIME_COST = "rn_call_no_privilege_time_cost"
    const val RN_CALL_NULL_TIME_COST = "rn_call_null_time_cost"

    // js call 的监控
    const val JS_CALL_NOT_FOUND_TIME_COST = "js_call_not_found_time_cost"
    const val JS_CALL_NO_PARAMS_TIME_COST = "js_call_no_params_time_cost"
    const val JS_CALL_NO_PRIVILEGE_TIME_COST = "js_call_no_privilege_time_cost"
    const val JS_CALL_NULL_TIME_COST = "js_call_null_time_cost"

    const val JS_CALL_SUCCESS_TIME_COST = "_js_call_success_time_cost"

    // rn callSync 的监控
    const val RN_CALL_SYNC_NOT_FOUND_TIME_COST = "rn_callSync_not_found_time_cost"
    const val RN_CALL_SYNC_NO_PARAMS_TIME_COST = "rn_callSync_no_params_time_cost"
    const val RN_CALL_SYNC_NOT_SUPPORT_SYNC_TIME_COST = "rn_callSync_not_support_sync_time_cost"
    const val RN_CALL_SYNC_NO_PRIVILEGE_TIME_COST = "rn_callSync_no_privilege_time_cost"
    const val RN_CALL_SYNC_NULL_TIME_COST = "rn_callSync_null_time_cost"

    // js callSync 的监控
    const val JS_CALL_SYNC_NOT_FOUND_TIME_COST = "js_callSync_not_found_time_cost"
    const val JS_CALL_SYNC_NO_PARAMS_TIME_COST = "js_callSync_no_params_time_cost"
    const val JS_CALL_SYNC_NOT_SUPPORT_SYNC_TIME_COST = "js_callSync_not_support_sync_time_cost"
    const val JS_CALL_SYNC_NO_PRIVILEGE_TIME_COST = "js_callSync_no_privilege_time_cost"
    const val JS_CALL_SYNC_NULL_TIME_COST = "js_callSync_null_time_cost"

    const val JS_CALL_SYNC_SUCCESS_TIME_COST = "_js_callSync_success_time_cost"

    // flutter callSync 的监控
    const val FLUTTER_CALL_SYNC_NOT_FOUND_TIME_COST = "flutter_callSync_not_found_time_cost"
    const val FLUTTER_CALL_SYNC_NO_PARAMS_TIME_COST = "flutter_callSync_no_params_time_cost"
    const val FLUTTER_CALL_SYNC_NOT_SUPPORT_SYNC_TIME_COST = "flutter_callSync_not_support_sync_time_cost"
    const val FLUTTER_CALL_SYNC_NO_PRIVILEGE_TIME_COST = "flutter_callSync_no_privilege_time_cost"
    const val FLUTTER_CALL_SYNC_NULL_TIME_COST = "flutter_callSync_null_time_cost"

    // flutter call 的监控
    const val FLUTTER_CALL_NOT_FOUND_TIME_COST = "flutter_call_not_found_time_cost"
    const val FLUTTER_CALL_NO_PARAMS_TIME_COST = "flutter_call_no_params_time_cost"
    const val FLUTTER_CALL_NO_PRIVILEGE_TIME_COST = "flutter_call_no_privilege_time_cost"
    const val FLUTTER_CALL_NULL_TIME_COST = "flutter_call_null_time_cost"

    /**
     * Operation name strings; like the keys above, nothing in this object reads them.
     */
    const val REQUEST_CONFIG = "requestConfig"
    const val REQUEST_AUTH = "requestAuth"
    const val GET_INFO_BY_INDEX = "getInfoByIndex"
    const val JS_CALL = "jsCall"
    const val JS_CALL_SYNC = "jsCallSync"
    const val FLUTTER_CALL = "flutterCall"
    const val FLUTTER_CALL_SYNC = "flutterCallSync"
    const val RN_CALL = "rnCall"
    const val RN_CALL_SYNC = "rnCallSync"
    const val OLD_JS_CALL = "oldJsCall"
    const val NEW_AUTH = "newAuth"

    /**
     * Plain numeric codes with no behaviour attached; nothing in this object reads them.
     */
    const val CALL_TYPE_0 = 0
    const val CALL_TYPE_1 = 1
    const val CALL_TYPE_2 = 2
    const val CALL_TYPE_3 = 3
    const val CALL_TYPE_4 = 4
    const val CALL_TYPE_5 = 5
    const val CALL_TYPE_6 = 6
    const val CALL_TYPE_7 = 7

    /**
     * Reports a category the caller has already built; metric is non-null here, unlike in the two
     * status methods.
     */
    fun monitorEvent(category: JSONObject, metric: JSONObject, extraLog: JSONObject) {
        // The order of the argument array and the index identify this method to a patch, so
        // reordering the parameters changes what a patch receives.
        if (PatchProxy.proxy(arrayOf(category, metric, extraLog), this, changeQuickRedirect,
                        false, 5486).isSupported) {
            return
        }
        // The safe call means a missing agent drops the report without any error.
        ServiceLocator.getService(IApmAgent::class.java)?.monitorEvent(EVENT_MONITOR, category,
                metric, extraLog)
    }

    /**
     * Passes logExtr as a log entry under the caller's own logType, not under either fixed event
     * name.
     */
    fun monitorLog(logType: String, logExtr: JSONObject) {
        if (PatchProxy.proxy(arrayOf(logType, logExtr), this, changeQuickRedirect, false, 5487)
                        .isSupported) {
            return
        }
        ServiceLocator.getService(IApmAgent::class.java)?.monitorLog(logType, logExtr)
    }

    /**
     * Short form of monitorEvent for a single status: statusMsg becomes the only category key and
     * status its value, e.g. (2, "jsCall") gives {"jsCall": 2}.
     */
    fun monitorStatus(status: Int, statusMsg: String, metric: JSONObject?,
                      extraLog: JSONObject) {
        if (PatchProxy.proxy(arrayOf(status, statusMsg, metric, extraLog), this,
                        changeQuickRedirect, false, 5488).isSupported) {
            return
        }
        // A new JSONObject is built on every call, so one report's category never carries into the
        // next.
        val category = JSONObject().apply {
            put(statusMsg, status)
        }
        // A null metric is passed to the agent unchanged.
        ServiceLocator.getService(IApmAgent::class.java)?.monitorEvent(EVENT_MONITOR, category,
                metric, extraLog)
    }

    /**
     * 上报到 component_bridge_sdk_monitor_success 事件
     * @param status Int
     * @param statusMsg String
     * @param metric JSONObject
     * @param extraLog JSONObject
     */
    fun monitorStatusSuccess(status: Int, statusMsg: String, metric: JSONObject?,
                             extraLog: JSONObject) {
        // Same patch check as monitorStatus but with its own index, so a patch can replace either
        // method without touching the other.
        if (PatchProxy.proxy(arrayOf(status, statusMsg, metric, extraLog), this,
                        changeQuickRedirect, false, 5489).isSupported) {
            return
        }
        val category = JSONObject().apply {
            put(statusMsg, status)
        }
        // The only difference from monitorStatus is that the report goes to the success event.
        ServiceLocator.getService(IApmAgent::class.java)?.monitorEvent(EVENT_MONITOR_SUCCESS,
                category, metric, extraLog)
    }
}
