/*
 * Calls the given exit callback when the observed lifecycle owner stops and WebViewManager's
 * activity tracker counts zero activities; with a null callback, nothing happens.
 */
package com.bytedance.ralrino.module.webview

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent

import com.bytedance.ralrino.module.webview.api.IExitWebViewCallback
import com.ralrino.WebViewManager

class WebViewExitObserver(private val exitCallback : IExitWebViewCallback?):LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onActivityStop(){
        if(WebViewManager.getActivityTracker().activityCount == 0){
            exitCallback?.onExit()
        }
    }

}
