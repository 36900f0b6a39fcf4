/*
 * Prepares WebView support for the SDK. init applies a bridge config, registers bridge modules,
 * loads the domain whitelist from A/B test settings and subscribes to setting updates so the list
 * follows later changes. The whitelist lives in BridgeWhiteList.whiteList and is also saved to
 * shared preferences under "bridge_white_list", which isWhiteListLoaded accepts too.
 * appendCommonParams uses that list to decide whether a URL gets the SDK's device, account and
 * locale query parameters, and the two private helpers strip existing copies of those keys from
 * the URL being built. Each method first lets PatchProxy return a patched result when isSupported
 * is set.
 */
package com.ralrino

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.webkit.WebView
import com.bytedance.framwork.core.monitor.MonitorUtils
import com.bytedance.ugame.framework.module.applog.AppLogContext
import com.bytedance.ralrino.framework.module.spi.ServiceManager
import com.bytedance.ralrino.framework.module.util.isI18nFlavor
import com.bytedance.ralrino.framework.module.util.SpUtil
import com.bytedance.ralrino.module.abtest.api.ABSettingUpdateListener
import com.bytedance.ralrino.module.abtest.api.IABTestService
import com.bytedance.ralrino.module.webview.WebViewService
import com.bytedance.ralrino.sdk.module.core.internal.GameSdkConfig
import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData
import com.bytedance.ralrino.sdk.module.core.internal.monitor.SdkMonitorManager
import com.bytedance.ralrino.sdk.module.utils.AppInfoUtil
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import org.json.JSONObject
import timber.log.Timber
import java.util.HashMap
import java.util.Locale

object GsdkWebViewHelper {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect?=null
    /**
     * URLs containing this host also get storage, carrier, network, root, battery and system
     * locale details in appendCommonParams.
     */
    private val SERVICE_HOST: String = "api.service-host.example"

    var bsdkUserInfo: BsdkUserInfo? = null
    fun isWhiteListLoaded(): Boolean {
        PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 6360).run {
            if (isSupported) return (result as Boolean)
        }
        // This is true once the in-memory list is set, or when an earlier updateWhiteList saved a
        // list, so a list kept from a previous run counts as loaded.
        if (BridgeWhiteList.whiteList != null) {
            return true
        } else {
            val sdkCoreData = SdkCoreData.getInstance()
            return (SpUtil.getSharedPreferenceList("bridge_white_list", sdkCoreData.appContext) != null)
        }
    }

    fun isUrlInWhiteList(url: String?): Boolean {
        PatchProxy.proxy(arrayOf(url), this, changeQuickRedirect, false, 6361).run {
            if (isSupported) return (result as Boolean)
        }
        return BridgeWhiteList.isAllowedUrl(url)
    }

    fun init() {
        PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 6362).run {
            if (isSupported) return
        }
        val bridge_config = BridgeConfig.Builder().setDebug(false).setEnabled(true)
                .build()
        BridgeSdk.applyBridgeConfig(bridge_config)

        // A registration failure is only logged under the "union" tag; the whitelist is still
        // loaded and the listener registered.
        try {
            BridgeModuleRegistrar.getInstance().register()
            ModuleRegistrar.getInstance().register()
        } catch (e: Exception) {
            timber.log.Timber.tag("union").e(e.localizedMessage)
        }
        // The list is read from the settings already available before the listener is registered;
        // later changes arrive through WhiteListUpdateListener.
        updateWhiteList(true)
        val iaBTestService = ServiceManager.get().getService(IABTestService::class.java)
        iaBTestService?.registerListener(WhiteListUpdateListener())
    }

    fun updateWhiteList(updateOnline: Boolean) {
        PatchProxy.proxy(arrayOf<Any>((if (updateOnline) 1 else 0).toByte()), this, changeQuickRedirect, false, 6363).run {
            if (isSupported) return
        }
        // A missing A/B service, settings object or safeDomain array leaves the current whitelist
        // untouched.
        val abTestService = ServiceManager.get().getService(IABTestService::class.java)
        val webViewSettings = abTestService?.webViewSettings
        if (webViewSettings != null) {
            val whiteListArray = webViewSettings.safeDomain
            //update the whiteList
            if (whiteListArray != null) {
                try {
                    // The in-memory list is replaced before saving, so a failure while saving
                    // still leaves the new list active; the exception is only printed.
                    BridgeWhiteList.whiteList = whiteListArray
                    // Entries are joined with no separator, only for the debug log.
                    val sb = StringBuilder()
                    for (i in whiteListArray.indices) {
                        sb.append(whiteListArray[i])
                    }
                    Timber.tag("gsdk_webview").d("getWhitelist is${sb}")
                    val context = SdkCoreData.getInstance().appContext
                    SpUtil.setSharedPreferenceList("bridge_white_list", whiteListArray, context)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
    }

    /**
     * Sends the same white_list_fail event to both monitors. status becomes the status result,
     * while code is stored as "status" inside the extra JSON, next to name as "msg" and url.
     */
    private fun reportWhiteListFail(status: Int, name: String?, code: Int, url: String?) {
        PatchProxy.proxy(arrayOf(status, name, code, url), this, changeQuickRedirect, false, 6364).run {
            if (isSupported) return
        }
        try {
            val extra = JSONObject()
            extra.put("msg", name)
            extra.put("status", code)
            extra.put("url", url)
            MonitorUtils.monitorEvent("white_list_fail", BridgeResultUtil.createStatusResult(status), BridgeResultUtil.createEmptyResult(), BridgeResultUtil.createExtraResult(extra))
            SdkMonitorManager.monitorEvent("white_list_fail", BridgeResultUtil.createStatusResult(status), BridgeResultUtil.createEmptyResult(), BridgeResultUtil.createExtraResult(extra))
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun isAllowedHost(host: String?): Boolean {
        PatchProxy.proxy(arrayOf(host), this, changeQuickRedirect, false, 6365).run {
            if (isSupported) return (result as Boolean)
        }
        // A null host is refused without calling JsBridgeManager.
        return (host != null) && JsBridgeManager.isBridgeUrl(host)
    }

    fun isUrlAllowedForWebView(webView: WebView, url: String): Boolean {
        PatchProxy.proxy(arrayOf(webView, url), this, changeQuickRedirect, false, 6366).run {
            if (isSupported) return (result as Boolean)
        }
        return JsBridgeManager.dispatchUrl(webView, url)
    }

    fun appendCommonParams(src: String?, params: Bundle?, context: Context?): String? {
        PatchProxy.proxy(arrayOf(src, params, context), this, changeQuickRedirect, false, 6367).run {
            if (isSupported) return (result as String?)
        }
        // URLs outside the whitelist come back unchanged, and src is also returned when any step
        // below throws.
        if (!isUrlInWhiteList(src)) return src
        val commonParams: MutableMap<String, Any?> = HashMap()
        try {
            val from_source = params?.getString(WebViewService.XUNKEY_FROM_SOURCE()) ?: ""
            commonParams["from_source"] = from_source
            // req_id is the current time in milliseconds, so two calls in the same millisecond
            // share it.
            commonParams["req_id"] = System.currentTimeMillis().toString()
            commonParams["openudid"] = GameSdkConfig.getUniqueId() ?: ""
            commonParams["open_id"] = GameSdkConfig.getUniqueId() ?: ""
            commonParams["platform"] = "0"
            commonParams["version_name"] = AppInfoUtil.getAppVersionName(SdkCoreData.getInstance().appContext)
            commonParams["language"] = Locale.getDefault().language
            commonParams["device_id"] = AppLogContext.getInstance().serverDeviceId
            commonParams["iid"] = AppLogContext.getInstance().installId
            commonParams["device_platform"] = "android"
            commonParams["access_token"] = GameSdkConfig.getAccessToken()
            // Failures in this inner block are swallowed so the parameters set before it are still
            // sent. A throw skips the rest of the block: for example, a null Build.VERSION.RELEASE
            // stops at os_version and leaves out the locale, channel and device_type fields.
            try {
                var osversion = Build.VERSION.RELEASE
                if (osversion != null) {
                    // OS version strings longer than 10 characters are cut to their first 10.
                    if (osversion.length > 10) {
                        osversion = osversion.substring(0, 10)
                    }
                }
                commonParams["os_version"] = osversion!!
                commonParams["sdk_language"] = "${Locale.getDefault().language}-${Locale.getDefault().country}"
                commonParams["app_region"] = Locale.getDefault().country
                commonParams["channel_op"] = SdkCoreData.getInstance().config?.channelOp

                var channel = ""
                if (context != null) {
                    channel = AppLogContext.getInstance().getPangoLinkChannel(context)
                }
                // When context is null or no link channel is found, the fallback is "bsdk" if
                // there is no config, then channel_data, and channel when channel_data is null.
                if (TextUtils.isEmpty(channel)) {
                    channel = if (SdkCoreData.getInstance().getConfig() == null) "bsdk" else if (SdkCoreData.getInstance().getConfig().channel_data == null) SdkCoreData.getInstance().getConfig().channel else SdkCoreData.getInstance().getConfig().channel_data
                }
                commonParams["channel"] = channel
                commonParams["device_type"] = Build.MODEL
            } catch (e: java.lang.Exception) {
            }
            if (isI18nFlavor()) {
                commonParams["gsdk_version"] = "1.1.2-bugfix"
            } else {
                commonParams["gsdk_version"] = "1.1.2-bugfix"
            }
            commonParams["userid_b"] = WebViewService.getBsdkUserInfo()?.userId
            commonParams["user_type"] = WebViewService.getBsdkUserInfo()?.userType
            commonParams["aid"] = SdkCoreData.getInstance().getConfig()?.appId
            commonParams["os"] = "android"
            commonParams["status_bar_height"] = ScreenUtil.getStatusBarHeight(context).toInt().toString()
            commonParams["is_concave_screen"] = ScreenUtil.isConcaveScreen(context).toString()
            // This is a substring match anywhere in src, so the host may also appear in the path
            // or query.
            if (src != null && src.contains(SERVICE_HOST)) {
                commonParams["total_space"] = DeviceInfoUtils.getDataTotalSize(context)
                commonParams["free_space"] = DeviceInfoUtils.getDataAvailableSize(context)
                commonParams["carrier"] = DeviceInfoUtils.getCarrierName(context)
                commonParams["net"] = DeviceInfoUtils.getNetworkType2(context)
                commonParams["break_jail"] = DeviceInfoUtils.isRooted().toString()
                commonParams["battery"] = DeviceInfoUtils.getBatteryLevel(context).toString()
                commonParams["os_language"] = DeviceInfoUtils.getSystemLocale()
            }
            var getThis = StringBuilder(src)
            val sbUrl = getThis.toString()
            // The separator is appended after the copy used for parsing is taken. Every existing
            // parameter, including the last, is then followed by "&", which lets the "key=value&"
            // search in the helpers match it.
            if (sbUrl.indexOf('?') < 0) {
                getThis.append("?")
            } else {
                getThis.append("&")
            }
            val uri: Uri = Uri.parse(sbUrl)
            val keyValuePairs: MutableList<Pair<String, String>> = ArrayList()
            val override = params?.getBoolean("common_params_override") ?: false
            for ((key, value) in commonParams) {
                var idx = 0
                // With override on, keys the url already carries are not appended again
                if (override) {
                    idx = countAndRemoveParam(uri, getThis, key)
                } else {
                    getThis = removeParam(uri, getThis, key)
                }
                if (idx > 0) {
                    continue
                }
                keyValuePairs.add(Pair(key, value.toString()))
            }
            // The pairs are encoded as UTF-8 and follow the "?" or "&" appended above.
            getThis.append(NetworkUtils2.format(keyValuePairs, "UTF-8"))
            return getThis.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return src
    }

    private fun countAndRemoveParam(uri: Uri, urlString: StringBuilder, key: String): Int {
        PatchProxy.proxy(arrayOf(uri, urlString, key), this, changeQuickRedirect, false, 6368).run {
            if (isSupported) return (result as Int)
        }
        // getQueryParameters returns every value of a repeated key, so each copy is searched for;
        // a copy counts only when it is found after index 0 followed by "&".
        val values = uri.getQueryParameters(key)
        var count = 0
        var sb = urlString
        for (value in values) {
            val removeParam = "$key=$value&"
            val idx = sb.indexOf(removeParam)
            if (idx > 0) {
                count += 1
                sb = sb.removeRange(idx, idx + removeParam.length) as StringBuilder
            }
        }
        return count
    }

    private fun removeParam(uri: Uri, urlString: StringBuilder, key: String): StringBuilder {
        PatchProxy.proxy(arrayOf(uri, urlString, key), this, changeQuickRedirect, false, 6369).run {
            if (isSupported) return (result as StringBuilder?)!!
        }
        // This uses the same search as countAndRemoveParam, but it drops the count and returns the
        // possibly shortened builder for the caller to keep using.
        val values = uri.getQueryParameters(key)
        var sb = urlString
        for (value in values) {
            val removeParam = "$key=$value&"
            val idx = sb.indexOf(removeParam)
            if (idx > 0) {
                sb = sb.removeRange(idx, idx + removeParam.length) as StringBuilder
            }
        }
        return sb
    }

    /**
     * init registers this listener, and each A/B setting update reloads the whitelist through
     * updateWhiteList.
     */
    class WhiteListUpdateListener : ABSettingUpdateListener {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        override fun onSettingUpdate() {
            PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 6370).run {
                if (isSupported) return
            }
            updateWhiteList(true)
        }
    }
}
