package com.bytedance.ugame.rocketapi.callback

import org.json.JSONObject

/**
 * Every method has an empty default body, so implementers override only what they need.
 */
interface DeeplinkCallback {

    /**
     * 处理z链参数
     *
     * @param zlinkData
     */
    fun processCustomParameter(zlinkData:JSONObject?){

    }

    /**
     * 跳转
     *
     * @param schema
     */
    fun dealWithSchema(schema:String?){

    }

    /**
     * 剪切板
     *
     * @param isCheckedClipboard
     * @param text
     */
    fun dealWithClipboard(isCheckedClipboard:Boolean,text:String?){

    }

}
