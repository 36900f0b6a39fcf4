/*
 * Connects the update module to the host app. initOnApplication registers ActivityTracker for
 * activity lifecycle callbacks. Plugin start and load events are passed to the UpdateNoticeManager
 * singleton. showResourceLoadingDialog builds its dialog on the tracker's top activity, so it
 * relies on that registration having happened first.
 */
package com.bytedance.ralrino.module.update.impl

import android.app.Activity
import android.app.Application
import com.bytedance.ralrino.framework.module.spi.ServiceManager
import com.bytedance.ugame.module.update.api.ISdkUpdateService
import com.bytedance.ralrino.rocketapi.IRocketCnApi
import com.ralrino.ResourceLoadingDialog
import com.ralrino.ResourceUpdateLauncher
import com.ralrino.ActivityTracker
import com.ralrino.UpdateNoticeManager

class SdkUpdateService : ISdkUpdateService {
    override fun initOnApplication(application: Application?) {
        // With a null application nothing is registered.
        application?.registerActivityLifecycleCallbacks(ActivityTracker)
    }

    override fun onPluginEventCallback(packageName: String?, pluginCode: Int, isLoadedEvent: Boolean) {
        // True reports the plugin as finished and false as started, both keyed by package name and
        // plugin code.
        if (isLoadedEvent) UpdateNoticeManager.instance.onPluginFinished(packageName, pluginCode) else UpdateNoticeManager.instance.onPluginStarted(packageName, pluginCode)
    }

    override fun showResourceLoadingDialog(): ResourceLoadingDialog {
        val currentActivity: Activity? = ActivityTracker.getTopActivity()
        return if (currentActivity != null) {
            val updateLauncher = ResourceUpdateLauncher(currentActivity)
            // If the service or its popup manager is null this step is skipped, but the launcher
            // is still returned.
            ServiceManager.get().getService(IRocketCnApi::class.java)?.popupManager?.requestStatus(99, updateLauncher)
            updateLauncher
        } else {
            // 没有前台Activity时返回空实现
            ResourceLoadingDialog { }
        }
    }
}
