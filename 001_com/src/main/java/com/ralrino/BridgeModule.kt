/*
 * Declares, as a deprecated abstract class, the calls a bridge module exposes: page visibility
 * events, swipe toggles, setting the title and closing the page. Each is bound by @BridgeMethod to
 * a bridge name, and most are given public privilege.
 */
package com.ralrino

import org.json.JSONObject

@Deprecated("")
open abstract class BridgeModule {
    /**
     * JS API
     */
    @BridgeMethod(value = "onPageVisible", privilege = "public")
    abstract fun onPageVisible(@PageArg activityHolder: ActivityHolder)

    @BridgeMethod(value = "onPageInvisible", privilege = "public")
    abstract fun onPageInvisible(@PageArg activityHolder: ActivityHolder)

    /**
     * JS API
     */
    @BridgeMethod(value = "setSwipeEnabled", privilege = "public")
    abstract fun setSwipeEnabled()

    /**
     * Like setSwipeEnabled, it takes no arguments from the caller.
     */
    @BridgeMethod(value = "setSwipeDisabled", privilege = "public")
    abstract fun setSwipeDisabled()

    /**
     * 设置标题
     */
    @BridgeMethod("setTitle")
    abstract fun setTitle(@BridgeParam("title") title: String, @BridgeParam("__all_params__") totalParams: JSONObject?)

    /**
     * 关闭当前页面
     */
    @BridgeMethod(value = "close", privilege = "public")
    abstract fun close()

}
