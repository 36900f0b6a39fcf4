/*
 * Sets up dex loading per process. The main process calls DexHelper.tryLoadPlugin, then runs
 * DexInstaller.install and logs how long the install took. Other processes install only when their
 * name lacks the ":nodex" suffix, and that same check decides whether onCreate prepares the
 * component.
 */
package com.bytedance.ugame.rocketapi

import android.app.Application
import android.content.Context
import com.bytedance.ugame.framework.module.network.log.timber.Timber
import com.bytedance.ugame.rocketapi.utils.ProcessUtils
import com.ralrino.DexInstaller

open class RocketApplication : Application() {
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        if (ProcessUtils.isInMainProcess(base)){
            // 主进程先加载插件，再安装并记录耗时
            DexHelper.tryLoadPlugin(this)
            val time = System.currentTimeMillis()
            DexInstaller.install(this)
            val costTime = System.currentTimeMillis() - time
            Timber.tag(TAG).d("MainProcessCostTime:$costTime")
        } else if (!isNoDexProcess(base)){
            DexInstaller.install(this)
        }
    }

    override fun onCreate() {
        super.onCreate()
        if (!isNoDexProcess(this))
        {
            // Android calls onCreate after attachBaseContext, so any process that reaches this
            // line has already run DexInstaller.install.
            RocketCn.getInstance().getComponent(IRocketCnApi::class.java).prepare(this)
        }
    }

}
