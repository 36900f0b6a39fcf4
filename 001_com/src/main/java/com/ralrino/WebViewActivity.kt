package com.ralrino

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import com.bytedance.ralrino.framework.module.spi.ServiceManager
import com.bytedance.ralrino.framework.module.util.PermissionMediator
import com.bytedance.ralrino.module.webview.WebViewExitObserver
import game_sdk.packers.rocket_sdk.R
import timber.log.Timber

/**
 * Shows a WebViewFragment under immersive system bars, with an optional orientation lock. onCreate
 * first styles the window and registers the activity with WebViewManager, which it leaves in
 * onDestroy. When an exit listener exists, onCreate also adds it as a lifecycle observer. An
 * "orientation" extra of 1 locks sensor landscape and 2 locks sensor portrait, while any other or
 * missing value leaves orientation unchanged. Next, the fragment is added, the whitelist is
 * requested again if it has not loaded, and AdjustResizeHelper is applied. Activity results reach
 * the fragment and then, through reflection, IShareService, with failures only logged. Permission
 * results go to PermissionMediator.
 */
open class WebViewActivity : AppCompatActivity() {
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		immersion()
		WebViewManager.getInstance().register(this)
		if (WebViewManager.getExitListener() != null) {
			lifecycle.addObserver(WebViewExitObserver(WebViewManager.getExitListener()))
		}
		//获得WebViewFragment的参数
		val extras = intent.extras
		val orientation = extras?.getInt("orientation", 0)
		when (orientation) {
			1 -> {
				//横屏
				requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
			}
			2 -> {
				//竖屏
				requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
			}
		}
		setContentView(R.layout.gsdk_webview_activity_main)
		val fragment = WebViewFragment.newInstance(extras)
		val ft = supportFragmentManager.beginTransaction()
		ft.add(R.id.web_main_container, fragment)
		ft.commit()
		if(!GsdkWebViewHelper.isWhiteListLoaded()){
			Timber.tag("gsdk_webview").d("has no whitelist, request again")
			GsdkWebViewHelper.updateWhiteList(false)
		}
		AdjustResizeHelper.assistActivity(this)
	}

	override fun onDestroy() {
		super.onDestroy()
		WebViewManager.getInstance().unregister(this)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		supportFragmentManager.findFragmentById(R.id.web_main_container)
				?.onActivityResult(requestCode, resultCode, data)
		invokeShare(requestCode, resultCode, data)

	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		PermissionMediator.dispatchPermissionResult(this, requestCode, permissions, grantResults)
	}

	private fun invokeShare(requestCode: Int, resultCode: Int, data: Intent?) {
		try {
			val clazz = Class.forName("com.bytedance.ralrino.module.share.api.IShareService")
			val method = clazz.getDeclaredMethod("handleShareResultOnActivityResult", Int::class.java, Int::class.java, Intent::class.java)
			val `object` = ServiceManager.get().getService(clazz)
			method.invoke(`object`, *arrayOf(requestCode, resultCode, data))
		} catch (e: Exception) {
			Timber.tag("gsdk_webview").d("can not invoke shareService handleShareResultOnActivityResult")
		}
	}

	private fun immersion() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			this@WebViewActivity.window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			window.decorView.systemUiVisibility = View.GONE
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// M = 23 安卓6.0 沉浸式
			this@WebViewActivity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
			window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE // 减少StatusBar挡着webview上面的内容
					or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
			// 浅色状态栏，状态栏图标使用深色
			window.decorView.systemUiVisibility =
					window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
			window.statusBarColor = Color.TRANSPARENT
		} else {
			window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE
			// 半透明状态栏
			this@WebViewActivity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
		}
	}
}
