/*
 * Sends bridge debug, warning and error messages to Android's log under the tag "bridge",
 * formatted as "className - message". Each method first lets a Robust patch take over the call
 * through PatchProxy and changeQuickRedirect. Otherwise it logs only when the global config held
 * by BridgeSdk reports debug as true, so nothing from the bridge reaches Logcat in a non-debug
 * config.
 */
package com.ralrino

import android.util.Log
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

internal object BridgeLogger {

    /**
     * Patch hook that each logging method below checks before running its own body.
     */
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    fun d(className: String, message: String) {
        if (PatchProxy.isSupport(arrayOf<Any>(className, message), this, changeQuickRedirect, false, 5238)){
            PatchProxy.accessDispatchVoid(arrayOf<Any>(className, message), this, changeQuickRedirect, false, 5238)
            return
        }
        // Comparing with true means a null or false debug flag skips logging.
        if (BridgeSdk.getBridgeConfig().isDebug() == true) {
            Log.d("bridge", "$className - $message")
        }
    }

    fun w(className: String, message: String) {
        if (PatchProxy.isSupport(arrayOf<Any>(className, message), this, changeQuickRedirect, false, 5239)){
            PatchProxy.accessDispatchVoid(arrayOf<Any>(className, message), this, changeQuickRedirect, false, 5239)
            return
        }
        if (BridgeSdk.getBridgeConfig().isDebug() == true) {
            Log.w("bridge", "$className - $message")
        }
    }

    fun e(className: String, message: String) {
        if (PatchProxy.isSupport(arrayOf<Any>(className, message), this, changeQuickRedirect, false, 5240)){
            PatchProxy.accessDispatchVoid(arrayOf<Any>(className, message), this, changeQuickRedirect, false, 5240)
            return
        }
        if (BridgeSdk.getBridgeConfig().isDebug() == true) {
            Log.e("bridge", "$className - $message")
        }
    }


}
