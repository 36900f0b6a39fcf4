package com.ralrino

import android.os.Bundle
import android.content.Intent
import android.support.v7.app.AppCompatActivity
import com.bytedance.ralrino.framework.module.util.PermissionMediator
import game_sdk.packers.rocket_sdk.R

/**
 * Hosts a WebViewFragment, built from the launching intent's extras, inside web_main_container,
 * and applies AdjustResizeHelper once the fragment transaction is committed. Activity results are
 * forwarded to the fragment found in that container. Permission results go to PermissionMediator
 * after the superclass handles them. Unlike WebViewActivity, it does not set orientation, style
 * the system bars, register with WebViewManager or refresh the whitelist.
 */
open class SimpleWebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gsdk_webview_activity_main)
        val extras = intent.extras
        val fragment = WebViewFragment.newInstance(extras)
        val ft = supportFragmentManager.beginTransaction()
        ft.add(R.id.web_main_container, fragment)
        ft.commit()
        AdjustResizeHelper.assistActivity(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager?.findFragmentById(R.id.web_main_container)
            ?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionMediator.dispatchPermissionResult(this, requestCode, permissions, grantResults)
    }
}
