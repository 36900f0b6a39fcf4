package com.ralrino

import android.webkit.WebView

/**
 * Receives a WebView together with a URL, which may be null, for handling.
 */
interface WebViewCallback {
    fun handleUrl(view: WebView, url: String?)
}
