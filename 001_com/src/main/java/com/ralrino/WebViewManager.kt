package com.ralrino

import android.app.Activity
import com.bytedance.ralrino.module.webview.api.IExitWebViewCallback
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps the SDK's open browser pages and the callback to tell when the last one has closed.
 * Pages register in onCreate and unregister in onDestroy.
 */
object WebViewManager {

    private val activityTracker = ActivityTracker()

    private var exitCallback: IExitWebViewCallback? = null

    @get:JvmName("instanceRef")
    val instance: WebViewManager
        get() = this

    @JvmStatic
    fun getInstance(): WebViewManager = this

    fun register(activity: Activity) {
        activityTracker.add(activity)
    }

    fun unregister(activity: Activity) {
        activityTracker.remove(activity)
    }

    fun getActivityTracker(): ActivityTracker = activityTracker

    /**
     * Closes the browser: every open page finishes.
     */
    fun close() {
        activityTracker.finishAll()
    }

    /**
     * Closes one page.
     */
    fun remove(activity: Activity) {
        activityTracker.remove(activity)
        if (!activity.isFinishing) {
            activity.finish()
        }
    }

    /**
     * Replaces any earlier callback.
     */
    fun setExitCallback(callback: IExitWebViewCallback?) {
        exitCallback = callback
    }

    fun getExitListener(): IExitWebViewCallback? = exitCallback

    /**
     * The registered pages; one that is finishing no longer counts as open.
     */
    class ActivityTracker {
        private val activities = CopyOnWriteArrayList<Activity>()

        val activityCount: Int
            get() = activities.count { !it.isFinishing }

        fun add(activity: Activity) {
            if (!activities.contains(activity)) {
                activities.add(activity)
            }
        }

        fun remove(activity: Activity) {
            activities.remove(activity)
        }

        fun finishAll() {
            for (activity in activities) {
                if (!activity.isFinishing) {
                    activity.finish()
                }
            }
        }
    }
}
