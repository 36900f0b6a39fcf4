/*
 * Implements the JsCallDispatcher checks for a bridge host. The current WebView URL of a
 * BridgeContext is both the argument and the key for the whitelist check. Calls are handed to
 * BridgeEventDispatcher only when a WebView is present.
 */
package com.ralrino

import android.text.TextUtils
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import org.json.JSONObject

object BridgeWebViewHelper : JsCallDispatcher {
    @JvmField
    public var changeQuickRedirect: ChangeQuickRedirect? = null

    @JvmField
    val instance: BridgeWebViewHelper = this
    override fun isAllowed(activityHolder: ActivityHolder?): Boolean {
        // When PatchProxy reports isSupported, its result replaces the whole body; every method
        // below starts with the same check.
        PatchProxy.proxy(arrayOf(activityHolder), this, changeQuickRedirect, false, 6356).run {
            if (isSupported) return result as Boolean
        }
        val argument: String? = getArgument<String>(activityHolder)
        // A null or empty URL is rejected without consulting the whitelist, and so is a holder
        // that is not a BridgeContext.
        if (!TextUtils.isEmpty(argument)) {
            return BridgeWhiteList.isAllowedUrl(argument)
        }

        return false
    }

    override fun <T> getArgument(activityHolder: ActivityHolder?): T? {
        PatchProxy.proxy(arrayOf(activityHolder), this, changeQuickRedirect, false, 6357).run {
            if (isSupported) return result as T?
        }
        var result: T? = null
        if (activityHolder != null && activityHolder is BridgeContext) {
            val webView = activityHolder.getWebView()
            if (webView != null) {
                // This is an unchecked cast, so callers must ask for T as String, because the URL
                // is the only value produced.
                result = (webView.url as T)
            }
        }
        return result
    }

    override fun dispatchCall(activityHolder: ActivityHolder?, event: String, params: JSONObject): Boolean {
        PatchProxy.proxy(arrayOf(activityHolder, event, params), this, changeQuickRedirect, false, 6358).run {
            if (isSupported) return result as Boolean
        }
        if (activityHolder != null && activityHolder is BridgeContext) {
            val webView = activityHolder.getWebView()
            if (webView != null) run {
                return BridgeEventDispatcher.dispatch(event, params, webView)
            }
        }
        return false
    }

}
