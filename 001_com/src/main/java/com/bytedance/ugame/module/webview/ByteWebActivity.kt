/*
 * The activity that WebViewService starts. It adds only a patch hook on top of WebViewActivity.
 */
package com.bytedance.ugame.module.webview

import com.meituan.robust.ChangeQuickRedirect
import com.ralrino.WebViewActivity

class ByteWebActivity: WebViewActivity() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
