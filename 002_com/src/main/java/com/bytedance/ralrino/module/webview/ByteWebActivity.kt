package com.bytedance.ralrino.module.webview

import com.ralrino.WebViewActivity

/**
 * Empty subclass: all page behaviour comes from WebViewActivity.
 */
class ByteWebActivity:WebViewActivity(){
}
