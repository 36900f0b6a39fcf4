/*
 * A stateless function object that discards its input string and returns "," every time.
 */
package com.bytedance.ugame.channel

import com.meituan.robust.ChangeQuickRedirect

object ConstantCommaFunctionB : (String) -> String {
    override fun invoke(p1: String): String {
        return ","
    }

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
