/*
 * Opens ByteWebActivity for URLs that start with "http:" or "https:", passing the URL and title as
 * intent extras, and shows a short invalid-URL toast for anything else. The three public variants
 * differ only in where the extras are placed (directly on the intent or in a caller Bundle) and in
 * whether an exit callback is first registered with WebViewManager. The companion object exposes
 * the extra key names and holds one BsdkUserInfo shared by every caller in the process.
 */
package com.bytedance.ralrino.module.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import com.bytedance.ugame.framework.module.r.DynamicR
import com.bytedance.ralrino.module.webview.api.IExitWebViewCallback
import com.bytedance.ralrino.module.webview.api.IWebViewService
import com.ralrino.BsdkUserInfo
import com.ralrino.GsdkWebViewHelper
import com.ralrino.WebViewManager

class WebViewService : IWebViewService {

    override fun initBridge() {
        GsdkWebViewHelper.init()
    }

    override fun showWebView(context: Context?, title: String?, url: String?) {
        if ((url?.startsWith("http:") == true) || (url?.startsWith("https:") == true)) {
            val intent = Intent(context , ByteWebActivity::class.java)
            // Starting an activity from a context that is not an Activity, such as the application
            // context, requires FLAG_ACTIVITY_NEW_TASK.
            if(context !is Activity){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("byte_url", url)
            intent.putExtra("byte_title", title)
            context?.startActivity(intent)
        } else {
            Toast.makeText(context, context?.getString(DynamicR.getResId("gsdk_webview_invalid_url", "string")), Toast.LENGTH_SHORT).show()
        }
    }

    override fun showWebView(context: Context?, title: String?, url: String?, bundle: Bundle?) {
        if ((url?.startsWith("http:") == true) || (url?.startsWith("https:") == true)) {
            val intent = Intent(context , ByteWebActivity::class.java)
            if(context !is Activity){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // The caller's bundle is changed in place, so any byte_url or byte_title it already
            // held is overwritten and the caller sees the new values.
            bundle?.putString("byte_url", url)
            bundle?.putString("byte_title", title)
            if (bundle != null) {
                // putExtras copies every entry of the bundle, so extra keys the caller added also
                // reach ByteWebActivity.
                intent.putExtras(bundle)
            } else {
                intent.putExtra("byte_url", url)
                intent.putExtra("byte_title", title)
            }
            context?.startActivity(intent)
        } else {
            Toast.makeText(context, context?.getString(DynamicR.getResId("gsdk_webview_invalid_url", "string")), Toast.LENGTH_SHORT).show()
        }
    }

    override fun showWebViewWithCallback(context: Context?, title: String?, url: String?, bundle: Bundle?, callback: IExitWebViewCallback?) {
        if ((url?.startsWith("http:") == true) || (url?.startsWith("https:") == true)) {
            // The callback is registered only after the URL passes the check; for an invalid URL,
            // setExitCallback is not called.
            WebViewManager.setExitCallback(callback)
            val intent = Intent(context , ByteWebActivity::class.java)
            if(context !is Activity){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            if(bundle == null){
                intent.putExtra(BYTE_URL, url)
                intent.putExtra(BYTE_TITLE, title)
            } else{
                bundle.putString(BYTE_URL, url)
                bundle.putString(BYTE_TITLE, title)
                intent.putExtras(bundle)
            }

            context?.startActivity(intent)
        } else {
            Toast.makeText(context, context?.getString(DynamicR.getResId("gsdk_webview_invalid_url", "string")), Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        private const val BYTE_URL = "byte_url"
        private const val BYTE_TITLE = "byte_title"
        private const val BYTE_FROM_SOURCE = "from_source"
        private const val BYTE_REFERER = "referer"
        private const val BYTE_OPEN_BRIDGE_INTERNAL = "byte_open_bridge_internal"

        /**
         * These getters expose the private key strings; getByteUrl and getByteTitle return the
         * same values as KEY_URL and KEY_TITLE.
         */
        fun getByteUrl() = BYTE_URL

        fun getByteTitle() = BYTE_TITLE

        fun getByteFromSource() = BYTE_FROM_SOURCE

        fun getByteReferer() = BYTE_REFERER

        fun getByteOpenBridgeInternal() = BYTE_OPEN_BRIDGE_INTERNAL

        /**
         * The names WebViewFragment and GsdkWebViewHelper read the same extras under.
         */
        const val KEY_URL = BYTE_URL
        const val KEY_TITLE = BYTE_TITLE
        const val KEY_REFERER = BYTE_REFERER
        const val KEY_HANDLE_WEIXIN = "support_weixin_schema"
        const val KEY_SECOND_BACK = "second_back"

        /**
         * Returns the same "from_source" key as getByteFromSource.
         */
        fun XUNKEY_FROM_SOURCE() = BYTE_FROM_SOURCE

        /**
         * Holds a reference shared across the process: the getter returns exactly what the setter
         * last stored, and null before any set.
         */
        private var bsdkUserInfo: BsdkUserInfo? = null
        fun getBsdkUserInfo(): BsdkUserInfo? {
            return bsdkUserInfo
        }
        fun setBsdkUserInfo(userInfo: BsdkUserInfo?) {
            this.bsdkUserInfo = userInfo
        }
    }
}
