/*
 * Opens http and https pages in ByteWebActivity and shows a toast for any other URL, or for a null
 * one. The three launch methods differ in how the URL and title reach the intent. The first uses
 * plain extras, and the second merges them through a caller bundle when one is given. The third
 * does the same as the second and also stores an exit callback in WebViewManager before the
 * launch. The companion holds the extra key names behind getters that the patch proxy can
 * override, so every launch path reads its keys from one place.
 */
package com.bytedance.ugame.module.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.bytedance.ralrino.module.webview.api.IExitWebViewCallback
import com.bytedance.ralrino.module.webview.api.IWebViewService
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.ralrino.BsdkUserInfo
import com.ralrino.GsdkWebViewHelper
import com.ralrino.WebViewManager
import game_sdk.packers.rocket_sdk.R

class WebViewService : IWebViewService {

    override fun initBridge() {
        val proxy = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 6669)
        if (proxy.isSupported) {
            return
        }
        // Delegates bridge setup to GsdkWebViewHelper.
        GsdkWebViewHelper.init()
    }

    override fun showWebView(context: Context?, title: String?, url: String?) {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(context, title, url), this, changeQuickRedirect, false, 6670)
        if (proxy.isSupported) {
            return
        }
        if (url?.startsWith("http:") == true || url?.startsWith("https:") == true) {
            val intent = Intent(context, ByteWebActivity::class.java)
            // A context that is not an Activity, such as the application, needs
            // FLAG_ACTIVITY_NEW_TASK to start an activity. A null context also gets the flag, and
            // the safe call then skips startActivity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(urlKey, url)
            intent.putExtra(titleKey, title)
            context?.startActivity(intent)
        } else {
            Toast.makeText(context, context?.getString(R.string.gsdk_webview_invalid_url), Toast.LENGTH_SHORT).show()
        }
    }

    override fun showWebView(context: Context?, title: String?, url: String?, bundle: Bundle?) {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(context, title, url, bundle), this, changeQuickRedirect, false, 6671)
        if (proxy.isSupported) {
            return
        }
        if (url?.startsWith("http:") == true || url?.startsWith("https:") == true) {
            val intent = Intent(context, ByteWebActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // The caller's bundle is changed in place, so it keeps byte_url and byte_title after
            // this call.
            bundle?.putString(urlKey, url)
            bundle?.putString(titleKey, title)
            // putExtras copies every entry of the bundle into the intent, including any keys the
            // caller added.
            if (bundle != null) {
                intent.putExtras(bundle)
            } else {
                intent.putExtra(urlKey, url)
                intent.putExtra(titleKey, title)
            }
            context?.startActivity(intent)
        } else {
            Toast.makeText(context, context?.getString(R.string.gsdk_webview_invalid_url), Toast.LENGTH_SHORT).show()
        }
    }

    override fun showWebViewWithCallback(context: Context?, title: String?, url: String?, bundle: Bundle?, callback: IExitWebViewCallback?) {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(context, title, url, bundle, callback), this, changeQuickRedirect, false, 6672)
        if (proxy.isSupported) {
            return
        }
        if (url?.startsWith("http:") == true || url?.startsWith("https:") == true) {
            // On an invalid URL this method never reaches this call, so the manager's callback
            // stays as it was.
            WebViewManager.instance.setExitCallback(callback)
            val intent = Intent(context, ByteWebActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // The outcome matches the four-argument showWebView: a given bundle is written to and
            // merged, and otherwise plain extras are used.
            if (bundle == null) {
                intent.putExtra(urlKey, url)
                intent.putExtra(titleKey, title)
            } else {
                bundle.putString(urlKey, url)
                bundle.putString(titleKey, title)
                intent.putExtras(bundle)
            }
            context?.startActivity(intent)
        } else {
            Toast.makeText(context, context?.getString(R.string.gsdk_webview_invalid_url), Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Raw key names. The launch methods above read them through the getters below.
         */
        private const val BYTE_URL = "byte_url"
        private const val BYTE_TITLE = "byte_title"
        private const val BYTE_FROM_SOURCE = "from_source"
        private const val BYTE_REFERER = "referer"
        private const val BYTE_SUPPORT_WEIXIN_SCHEMA = "support_weixin_schema"
        private const val BYTE_OPEN_BRIDGE_INTERNAL = "byte_open_bridge_internal"

        /**
         * Kept in the companion, so one value is shared by every WebViewService. The patch proxy
         * can intercept both the getter and the setter.
         */
        var bsdkUserInfo: BsdkUserInfo? = null
            get() {
                val proxy = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 6679)
                if (proxy.isSupported) {
                    return proxy.result as BsdkUserInfo?
                }
                return field
            }
            set(bsdkUserInfo) {
                val proxy = PatchProxy.proxy(arrayOf<Any?>(bsdkUserInfo), this, changeQuickRedirect, false, 6680)
                if (proxy.isSupported) {
                    return
                }
                field = bsdkUserInfo
            }


        /**
         * Key for the page URL; showWebView stores the url under "byte_url".
         */
        val urlKey: String
            get() {
                val proxy = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 6673)
                if (proxy.isSupported) {
                    return proxy.result as String
                }
                return BYTE_URL
            }

        /**
         * Key for the page title, read by every showWebView variant next to urlKey.
         */
        val titleKey: String
            get() {
                val proxy = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 6674)
                if (proxy.isSupported) {
                    return proxy.result as String
                }
                return BYTE_TITLE
            }

        /**
         * Like the getters above, each getter from here down returns its matching constant unless
         * a patch supplies another string.
         */
        val fromSourceKey: String
            get() {
                val proxy = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 6675)
                if (proxy.isSupported) {
                    return proxy.result as String
                }
                return BYTE_FROM_SOURCE
            }

        val refererKey: String
            get() {
                val proxy = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 6676)
                if (proxy.isSupported) {
                    return proxy.result as String
                }
                return BYTE_REFERER
            }

        val supportWeixinSchemaKey: String
            get() {
                val proxy = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 6677)
                if (proxy.isSupported) {
                    return proxy.result as String
                }
                return BYTE_SUPPORT_WEIXIN_SCHEMA
            }

        val openBridgeInternalKey: String
            get() {
                val proxy = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 6678)
                if (proxy.isSupported) {
                    return proxy.result as String
                }
                return BYTE_OPEN_BRIDGE_INTERNAL
            }
    }
}
