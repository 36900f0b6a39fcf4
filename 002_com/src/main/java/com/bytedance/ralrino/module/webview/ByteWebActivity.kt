package com.bytedance.ralrino.module.webview

import com.ralrino.BaseWebActivity

/**
 * Empty subclass: all page behaviour comes from BaseWebActivity.
 */
class ByteWebActivity:BaseWebActivity(){
}
