/*
 * Stores a subscriber object with an active flag that defaults to true and an optional Lifecycle
 * that defaults to null; only isActive can be changed after construction.
 */
package com.ralrino

import android.arch.lifecycle.Lifecycle

import com.meituan.robust.ChangeQuickRedirect

class LifecycleSubscriber(subscriber: Any, isActive: Boolean = true, lifecycle: Lifecycle? = null) {
    val subscriber: Any = subscriber
    var isActive: Boolean = isActive
    val lifecycle: Lifecycle? = lifecycle

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
