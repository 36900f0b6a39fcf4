/*
 * Tracks the plugins listed in host update settings, and removes each entry on the main thread as
 * that plugin reports a start or a finish. When the list empties after any entry was removed by a
 * start event, it requests a popup status and launches UpdateNoticeActivity in a new task. One
 * instance is created lazily under synchronization.
 */
package com.ralrino

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.bytedance.ralrino.framework.module.spi.ServiceManager
import com.bytedance.ugame.module.update.api.settings.PluginMessage
import com.bytedance.ralrino.module.update.impl.force.UpdateNoticeActivity
import com.bytedance.ralrino.rocketapi.IRocketCnApi
import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData

class UpdateNoticeManager private constructor() : PluginLoadListener {

    private val pluginMessages: ArrayList<PluginMessage>?
    private var noticeRequired = false
    private var mainHandler: Handler

    init {
        // Null when the settings are missing or the list is not an ArrayList, in which case every
        // plugin event does nothing.
        pluginMessages = ServiceManager.get().getService(IRocketCnApi::class.java)
            .getHostSettings(PluginUpdateSettings::class.java)?.updatePluginList as? ArrayList<PluginMessage>

        // Events are posted here, so the list and the flag are touched only on the main thread.
        mainHandler = Handler(Looper.getMainLooper())
    }

    // Drops every matching plugin message; once none are left and one of them
    // was not loaded, the update notice is shown.
    private fun removePluginMessage(packageName: String?, pluginVersionCode: Int, loaded: Boolean) {
        Log.d(TAG, "plugin version code is $pluginVersionCode")
        Log.d(TAG, "package name is $packageName")
        Log.d(TAG, "loaded type is $loaded")
        pluginMessages?.let {
            val iterator = it.iterator()
            while (iterator.hasNext()) {
                val pluginMessage = iterator.next()
                // Example: with entries A(1) and B(2), a start for A 1 removes A and sets the
                // flag, then a finish for B 2 empties the list and shows the notice.
                if (pluginMessage.packageName == packageName
                    && pluginMessage.pluginCode == pluginVersionCode
                ) {
                    if (!loaded) noticeRequired = true
                    iterator.remove()
                    // The flag is never reset, and the check runs only right after a removal, so a
                    // list that starts empty never triggers the notice.
                    if (noticeRequired && it.isEmpty()) {
                        showUpdateNotice()
                    }
                }
            }
        }
    }

    private fun showUpdateNotice() {
        val api = ServiceManager.get().getService(IRocketCnApi::class.java)

        api?.popupManager?.let {
            // The notice starts only when the popup manager calls onStatusChanged; the status
            // value passed in is not read.
            it.requestStatus(99,
                object : StatusController.Listener {
                    override fun onStatusChanged(status: Int) {
                        Log.d(TAG, "show update notice activity")
                        val core = SdkCoreData.getInstance()
                        val context = core.appContext
                        val intent = Intent(context, UpdateNoticeActivity::class.java)
                        // Needed because the application context, not an activity, starts the
                        // activity.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(intent)
                    }
                })
        }

    }

    override fun onPluginStarted(packageName: String?, pluginVersionCode: Int) {
        mainHandler.post { removePluginMessage(packageName, pluginVersionCode, false) }
    }

    override fun onPluginFinished(packageName: String?, pluginVersionCode: Int) {
        mainHandler.post { removePluginMessage(packageName, pluginVersionCode, true) }
    }

    companion object {
        private const val TAG = "UpdateNoticeManager"

        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UpdateNoticeManager() }

        val instance by instanceLazy
    }
}
