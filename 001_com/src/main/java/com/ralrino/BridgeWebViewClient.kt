/*
 * Whenever a page starts loading with a non-empty URL, this listener drops that URL's stored page
 * record; URL overriding is left to the inherited handling.
 */
package com.ralrino

import android.graphics.Bitmap
import android.text.TextUtils
import android.webkit.WebView

object BridgeWebViewClient: WebViewEventListener {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        if (!TextUtils.isEmpty(url)) {
            PageStateManager.removePageRecord(url!!)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return super.shouldOverrideUrlLoading(view, url)
    }
}
