/*
 * Keeps a list of live activities in creation order by serving as lifecycle callbacks, so
 * getTopActivity gives the most recently created activity not yet destroyed.
 */
package com.ralrino

import android.app.Activity
import android.app.Application
import android.os.Bundle

object ActivityTracker : Application.ActivityLifecycleCallbacks {

    private val activityStack = mutableListOf<Activity>()

    /**
     * Returns null when the list is empty; start and resume events are ignored, so the top need
     * not be the resumed activity.
     */
    fun getTopActivity(): Activity? {
        return if (activityStack.isNotEmpty()) activityStack.last() else null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activity?.let { activityStack.add(it) }
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        activityStack.remove(activity)
    }
}
