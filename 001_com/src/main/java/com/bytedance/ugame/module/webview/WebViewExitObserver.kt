/*
 * Observes the lifecycle of whatever owner it is added to. On each ON_STOP it checks the activity
 * count of the web view manager's tracker, and it calls the exit callback given at construction
 * when that count is zero. A null callback makes the check have no effect. The patch proxy can
 * take over the handler before the check runs.
 */
package com.bytedance.ugame.module.webview

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import com.bytedance.ralrino.module.webview.api.IExitWebViewCallback
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.ralrino.WebViewManager

class WebViewExitObserver(mExitWebViewCallback: IExitWebViewCallback?) : LifecycleObserver {

    private val exitCallback = mExitWebViewCallback

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onActivityStop() {
        val proxy = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 6668)
        if (proxy.isSupported) {
            return
        }
        // Notify the callback once no activity is left running
        if (WebViewManager.instance.getActivityTracker().activityCount == 0) {
            exitCallback?.onExit()
        }
    }


    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
