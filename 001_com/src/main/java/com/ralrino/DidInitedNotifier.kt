package com.ralrino

import timber.log.Timber

/**
 * Told by BaseChannel when the engine has reported the device id, before the channel hears of it.
 */
object DidInitedNotifier {
    @JvmStatic
    fun notifyDidInited() {
        Timber.tag("union_sdk").i("did inited")
    }
}
