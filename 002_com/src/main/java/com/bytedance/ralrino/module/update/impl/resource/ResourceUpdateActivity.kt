/*
 * Hosts the resource update screen, which shows either a loading fragment or a result fragment in
 * the nav_host_fragment container. Other code drives it through static companion state. setLoading
 * and setSuccess decide what onCreate shows, and getInstance reaches the live activity through a
 * weak reference so showResult can be called later. onDestroy clears that reference and resets the
 * flags to loading and failure. Each new launch therefore starts with the loading fragment unless
 * the flags are set beforehand.
 */
package com.bytedance.ralrino.module.update.impl.resource

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.WindowManager
import com.bytedance.ugame.framework.module.r.DynamicR
import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData
import com.ralrino.ResourceLoadingFragment
import com.ralrino.UpdateResourceResultFragment
import java.lang.ref.WeakReference
import java.util.HashMap

class ResourceUpdateActivity : FragmentActivity() {

    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set first so getInstance returns this activity for as long as it exists.
        instance = WeakReference(this)

        setContentView(DynamicR.getResId("union_update_activity_resource_update", "layout"))

        try {
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) { // Android 8.0 上不设置屏幕方向
                // Sensor portrait only when screenOrientation is exactly "sensorPortrait"; any
                // other value, or no config, gives sensor landscape.
                val requestOrientation: Int = if (SdkCoreData.getInstance().config != null) {
                    if ("sensorPortrait" == SdkCoreData.getInstance().config.screenOrientation) {
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    } else {
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    }
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }
                requestedOrientation = requestOrientation
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 全屏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        if (showLoading) {
            val fragment = ResourceLoadingFragment()
            // commitAllowingStateLoss lets the swap run even after state was saved, accepting that
            // it may not be restored.
            supportFragmentManager.beginTransaction().replace(DynamicR.getResId("nav_host_fragment", "id"), fragment).commitAllowingStateLoss()
        } else {
            // Loading already finished, so the stored outcome is shown directly.
            showResult(success)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        instance = null
        // Reset so a later launch does not reuse this run's flags.
        showLoading = true
        success = false
    }

    /**
     * Swaps the result fragment into the container with the outcome under is_success. The
     * parameter shadows the companion flag, which stays unchanged.
     */
    fun showResult(success: Boolean) {
        val fragment: UpdateResourceResultFragment = UpdateResourceResultFragment()
        val bundle = Bundle()
        bundle.putBoolean("is_success", success)
        fragment.setArguments(bundle)
        supportFragmentManager.beginTransaction().replace(DynamicR.getResId("nav_host_fragment", "id"), fragment).commitAllowingStateLoss()
    }

    /**
     * Empty so the back key cannot leave the screen.
     */
    override fun onBackPressed() {

    }

    /**
     * Same cache rule as the notice activity: only a missing or null entry triggers findViewById.
     */
    fun getView(viewId: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var resultView = viewCache!![viewId]
        if (resultView == null) {
            resultView = findViewById<View>(viewId)
            viewCache!![viewId] = resultView
        }
        return resultView
    }

    fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    companion object {
        /**
         * Weak so the companion never keeps a destroyed activity alive.
         */
        private var instance: WeakReference<ResourceUpdateActivity>? = null

        /**
         * Read in onCreate. True shows the loading fragment; false shows the result for success.
         */
        private var showLoading = true

        fun isShowingLoading(): Boolean {
            return showLoading
        }

        fun setLoading(showLoading: Boolean) {
            ResourceUpdateActivity.showLoading = showLoading
        }

        /**
         * Outcome used when the activity starts with loading off; false unless set.
         */
        private var success = false

        fun isSuccess(): Boolean {
            return success
        }

        fun setSuccess(success: Boolean) {
            ResourceUpdateActivity.success = success
        }

        /**
         * Null before the first onCreate, after onDestroy, or once the activity is
         * garbage-collected.
         */
        fun getInstance(): ResourceUpdateActivity? {
            return instance?.get()
        }
    }
}
