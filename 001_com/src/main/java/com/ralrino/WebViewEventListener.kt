package com.ralrino

import android.graphics.Bitmap
import android.webkit.WebView

/**
 * A listener for a bridge WebView's page events; each event does nothing unless overridden, and a
 * URL is loaded by the WebView itself unless shouldOverrideUrlLoading says true.
 */
interface WebViewEventListener {
    fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {}

    fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = false
}
