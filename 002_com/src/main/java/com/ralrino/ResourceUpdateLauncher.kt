/*
 * Opens ResourceUpdateActivity when a status changes and sends update results to it by clearing
 * its loading flag, storing success and showing the result on any live instance.
 */
package com.ralrino

import android.app.Activity
import android.content.Intent
import com.bytedance.ralrino.module.update.impl.resource.ResourceUpdateActivity
import java.lang.ref.WeakReference

class ResourceUpdateLauncher(activity: Activity) : StatusController.Listener, ResourceLoadingDialog {

    /**
     * Weak, so once the activity is collected a status change does nothing.
     */
    private val activityRef = WeakReference<Activity>(activity)

    override fun onStatusChanged(status: Int) {
        activityRef.get()?.apply {
            startActivity(Intent(this, ResourceUpdateActivity::class.java))
        }
    }

    override fun onUpdateState(success: Boolean) {
        ResourceUpdateActivity.setLoading(false)
        ResourceUpdateActivity.setSuccess(success)
        ResourceUpdateActivity.getInstance()?.showResult(success)
    }
}
