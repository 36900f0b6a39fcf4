/*
 * Shows a blocking notice whose ways out end the whole process. On creation it inflates the layout
 * and fills two hint views, then logs the shown text. Default hints come from string resources.
 * When the host settings' updateHints has at least three comma-separated parts, the second and
 * third replace the defaults. The exit button and onStop both kill the process, and back presses
 * are ignored. Views are fetched through a lazily created id-to-view cache.
 */
package com.bytedance.ralrino.module.update.impl.force

import android.app.Activity
import android.os.Bundle
import android.os.Process
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.bytedance.ugame.framework.module.r.DynamicR
import com.bytedance.ralrino.framework.module.spi.ServiceManager
import com.bytedance.ralrino.rocketapi.IRocketCnApi
import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData
import com.ralrino.PluginUpdateSettings
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

/**
 * 强制升级提醒的Activity
 */
class UpdateNoticeActivity : Activity() {

    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(DynamicR.getResId("union_update_activity_update_notice", "layout"))

        initView()
    }

    private fun initView() {
        loadHintTexts()

        (getView(DynamicR.getResId("btn_exit", "id")) as Button).setOnClickListener { exitProcess() }
    }

    /**
     * 加载提示文案，后台配置了提示文案时，用其覆盖默认文案
     */
    private fun loadHintTexts() {
        var hint1: String = SdkCoreData.appContext.getString(DynamicR.getResId("union_update_update_text_one", "string"))
        var hint2: String = SdkCoreData.appContext.getString(DynamicR.getResId("union_update_update_text_two", "string"))
        // Only a null settings object skips the override; index 0 of the split value is never
        // used.
        ServiceManager.get().getService(IRocketCnApi::class.java).getHostSettings(PluginUpdateSettings::class.java)?.let {
            val snapshot: String = it.updateHints
            val array = snapshot.split(",")
            // For example "a,b,c" gives hint1 "b" and hint2 "c", while "a,b" keeps both defaults.
            if (array.size >= 3) {
                hint1 = array[1]
                hint2 = array[2]
            }
        }
        (getView(DynamicR.getResId("tv_update_hints_one", "id")) as TextView).text = hint1
        (getView(DynamicR.getResId("tv_update_hints_two", "id")) as TextView).text = hint2

        // Logs the texts actually displayed, comma-joined, as notice_content of the
        // enforce_update_window_show event.
        sendNoticeLog("$hint1,$hint2")
    }

    private fun exitProcess() {
        // Ends the process immediately, so no later lifecycle callbacks of this activity run.
        Process.killProcess(Process.myPid())
    }

    /**
     * Left empty so the back key cannot dismiss the notice.
     */
    override fun onBackPressed() {

    }

    override fun onStop() {
        super.onStop()
        // 页面不可见时直接结束进程
        exitProcess()
    }

    private fun sendNoticeLog(value: String) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("notice_content", value)
            SdkCoreData.getInstance().sendLog("enforce_update_window_show", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    companion object {
        @JvmStatic
        fun exitFromActivity(activity: UpdateNoticeActivity) {
            activity.exitProcess()
        }
    }

    /**
     * findViewById runs only on a cache miss; a null result is stored but still counts as a miss
     * next time.
     */
    fun getView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var resultView = viewCache!![id]
        if (resultView == null) {
            resultView = findViewById<View>(id)
            viewCache!![id] = resultView
        }
        return resultView
    }

    /**
     * Later getView calls query the hierarchy again; does nothing before the first lookup creates
     * the cache.
     */
    fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }
}
