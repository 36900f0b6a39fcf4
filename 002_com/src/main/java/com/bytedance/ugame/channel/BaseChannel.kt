/*
 * Starts the game SDK and routes its public API calls to a channel object that is created by
 * reflection and held in realChannel. prepare runs from the Application: it loads the config and,
 * for a plugin build, gets the plugin framework to install and load every listed plugin. Once
 * plugins are ready it calls onPrepareSuccess, which replays a queued init or starts realInit
 * itself when permissions and privacy allow. init runs from an Activity, shows the channel's
 * privacy dialog and then calls realInit. realInit reports success only after both the engine and
 * the channel have finished. prepare must run first, because config is lateinit and is read almost
 * everywhere.
 */
package com.bytedance.ugame.channel

import android.Manifest
import android.app.Activity
import android.app.Application
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.bytedance.applog.AppLog
import com.bytedance.mira.plugin.Plugin
import com.bytedance.retrofit2.mime.TypedByteArray
import com.bytedance.retrofit2.mime.TypedOutput
import com.bytedance.ralrino.channelapi.IChannel
import com.bytedance.ugame.core.SdkEngine
import com.bytedance.ugame.core.SdkEngineCallback
import com.bytedance.ugame.framework.module.applog.AppLogContext
import com.bytedance.ralrino.framework.module.callback.ICallback
import com.bytedance.ralrino.framework.module.model.CoreDataModel
import com.bytedance.ralrino.framework.module.network.ApiResponse
import com.bytedance.ralrino.framework.module.network.AppExecutors
import com.bytedance.ralrino.framework.module.network.IRetrofitService
import com.bytedance.ugame.framework.module.network.log.timber.Timber
import com.bytedance.ugame.framework.module.r.DynamicR
import com.bytedance.ralrino.framework.module.spi.IService
import com.bytedance.ralrino.framework.module.spi.ServiceManager
import com.bytedance.ralrino.framework.module.util.SpUtil
import com.bytedance.ralrino.module.crash.api.ICrashService
import com.bytedance.ralrino.module.daemon.api.IDaemonService
import com.bytedance.ugame.module.update.api.ISdkUpdateService
import com.bytedance.ugame.rocketapi.IRocketCnApi
import com.bytedance.ralrino.rocketapi.account.IAccountCallback
import com.bytedance.ralrino.rocketapi.account.IExitCallback
import com.bytedance.ralrino.rocketapi.account.IRealVerifyListener
import com.bytedance.ralrino.rocketapi.account.ISwitchCallback
import com.bytedance.ralrino.rocketapi.account.UserInfoResult
import com.bytedance.ugame.rocketapi.callback.DeeplinkCallback
import com.bytedance.ralrino.rocketapi.callback.InitCallback
import com.bytedance.ralrino.rocketapi.callback.InitResult
import com.bytedance.ralrino.rocketapi.callback.LogoutCallback
import com.bytedance.ralrino.rocketapi.pay.IPayCallback
import com.bytedance.ralrino.rocketapi.pay.RocketPayResult
import com.bytedance.ralrino.rocketapi.pay.UnionPayInfo
import com.bytedance.ugame.rocketapi.utils.ProcessUtils
import com.bytedance.ralrino.sdk.module.core.internal.ChannelConstants
import com.bytedance.ralrino.sdk.module.core.internal.GameSdkConfig
import com.bytedance.ralrino.sdk.module.core.internal.InitHook
import com.bytedance.ugame.sdk.module.core.internal.SdkCoreData
import com.bytedance.ralrino.sdk.module.core.internal.applog.dyeing.DyeingInfo
import com.bytedance.ralrino.sdk.module.core.internal.applog.dyeing.DyeingInfoResponse
import com.bytedance.ralrino.sdk.module.core.internal.applog.dyeing.IDyeingApi
import com.bytedance.ralrino.sdk.module.core.internal.network.TTHttpApi
import com.bytedance.ralrino.sdk.module.core.internal.network.ttnet.TTNetUtil
import com.google.gson.Gson
import com.ralrino.AccountConfigManager
import com.ralrino.AppContextProvider
import com.ralrino.AppEnvironment
import com.ralrino.AppLogHeaderHelper
import com.ralrino.BsdkUserInfoContext
import com.ralrino.CachePatchInitializer
import com.ralrino.ConfigParserCommon
import com.ralrino.DaemonHostSettings
import com.ralrino.DeviceReadyTasks
import com.ralrino.InitWrapper
import com.ralrino.MetaDataUtil
import com.ralrino.MiraParam
import com.ralrino.PatchConfigProvider
import com.ralrino.PatchDownloadListener
import com.ralrino.PatchUpdater
import com.ralrino.PluginEventListener
import com.ralrino.PluginFramework
import com.ralrino.PluginPathUtils
import com.ralrino.PluginVersionChecker
import com.ralrino.PopupManager
import com.ralrino.ServiceInitializer
import com.ralrino.SettingsUpdater
import com.ralrino.StringUtils
import com.ralrino.TimeRecorder
import com.ralrino.UriUtils
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.CountDownLatch

/**
 * Most account, pay and UI methods follow one pattern: log a method-call event, make sure the
 * channel is loaded, then delegate. When the channel can't be loaded, the call does nothing and
 * its callback is never invoked, unless a method says otherwise.
 */
class BaseChannel : IRocketCnApi, SettingsUpdater {
    /**
     * Assigned only in prepare. Any method that reads it before prepare throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var config: ConfigParserCommon.ParsedConfig
    /**
     * Two flags gate init success. enabled is set when the engine reports a device id, and visible
     * is set when the channel init succeeds. initSuccess runs only when both are true, so
     * whichever half finishes second triggers it.
     */
    private var initWraper = InitWrapper()
    /**
     * Receives the final result of realInit. It is set by init, either before realInit starts or
     * while waiting for a result that prepare already started.
     */
    private var mInitCallback: InitCallback? = null
    /**
     * Engine callbacks, plugin-event retries and patch-download updates all go through this
     * main-thread handler.
     */
    private var mainHandler = Handler(Looper.getMainLooper())

    /**
     * Filled from the optional modules passed to init, and only after the privacy dialog succeeds.
     * realInit notifies the hooks once and then clears the list.
     */
    private val initHooks = mutableListOf<InitHook>()
    /**
     * prepare reads this list once, when it builds the plugin framework parameters, so
     * setSubProcessList must be called before prepare to have any effect.
     */
    private var mMiraSubProcessList: List<String> = ArrayList()

    /**
     * Written only inside the synchronized block of tryReLoadRealChannel. The volatile field lets
     * the unsynchronized first null check see a channel created on another thread.
     */
    @Volatile
    private var realChannel: IChannel? = null

    companion object {
        /**
         * Marker stored in mInitResult on success. Any other non-null value there is a failure
         * message.
         */
        private const val RESULT_SUCCESS = "success"
        /**
         * Preference key for the device id. onDidInited writes it, and queryPluginInfo reads it
         * back when AppLog has no id yet.
         */
        private const val BD_DID = "bd_did"
    }

    /**
     * Holds the init arguments when init arrives before prepare has finished. onPrepareSuccess
     * replays them once.
     */
    class PendingInitData(
            val activity: Activity,
            val initCallback: InitCallback?,
            val optionalModules: Array<out IService>
    )

    /**
     * Told about a logout only after the channel reports code 0.
     */
    private var mLogoutCallback: LogoutCallback? = null
    /**
     * True once prepare has started realInit by itself. Later init calls then wait for that result
     * or replay it, and they skip the privacy dialog.
     */
    @Volatile
    private var mInitInApplication: Boolean = false
    /**
     * Set only by initSuccess. It short-circuits init and gates tryReLoadRealChannel calls made
     * with shouldInit.
     */
    @Volatile
    private var isInit: Boolean = false
    /**
     * Null while init is still pending. After that it holds RESULT_SUCCESS or the failure text,
     * which init hands to late callers with code -3.
     */
    @Volatile
    private var mInitResult: String? = null
    /**
     * Set in onPrepareSuccess before a queued init is replayed, so the replayed init does not get
     * queued again.
     */
    @Volatile
    private var mIsPrepared: Boolean = false
    /**
     * Refreshed by checkPluginInstalled and setupPluginVersion. Its size is the number of load
     * events prepare waits for.
     */
    private var mPlugins: MutableList<Plugin> = ArrayList()
    //mira 开始加载时间
    private var mMiraStartTime: Long = 0
    private var mPendingInitData: PendingInitData? = null
    /**
     * Counts onPluginLoaded events. The outdated-version check runs when the count reaches
     * mPlugins.size, for example on the third event when three plugins are listed.
     */
    private var mCountLoadedPlugin = 0


    /**
     * Set by checkPluginInstalled to the plugin that reports isCommonPlugin. The load listeners
     * fall back to a fixed package name when it is still null.
     */
    private var mCommonPluginPackage: String? = null
    /**
     * Version of the common plugin as reported by its own load event. It is compared with the
     * versions each other plugin reports.
     */
    private var currentCommonVersion = 0
    /**
     * Maps each non-common plugin's package to the common-plugin version it reported on load. It
     * is cast to HashMap to pass to getOutdatedPlugins.
     */
    private var depCommonVersionMap: MutableMap<String, Int> = mutableMapOf()


    /**
     * Ends, one way or another, in onPrepareSuccess. A non-plugin build gets there at once. With
     * plugins already loaded it gets there at once too. Otherwise it waits for the last
     * onPluginLoaded event and a clean version check. If any plugin is out of date, prepare stops
     * and shows the update dialog instead.
     */
    override fun prepare(app: Application) {
        sendMethodCallEvent("prepare")
        val prepareBegin = System.currentTimeMillis()
        // Set first because later steps here read SdkCoreData.appContext, among them
        // addPluginCommonParams and the preference helpers.
        SdkCoreData.appContext = app
        SdkCoreData.getInstance().setSettingsUpdater(this)
        DynamicR.init(app)
        AppEnvironment.init(app)
        config = ConfigParserCommon().loadConfig(app)
        SdkCoreData.getInstance().setSdkConfig(config.sdkConfig)
        ServiceManager.get().getService(ISdkUpdateService::class.java).initOnApplication(app)

        // Registers one push provider and initializer pair at prepare time. onDidInited registers
        // a second pair once the device id exists.
        ServiceInitializer.register(PushServiceClassSupplier.instance as ServiceInitializer.Provider, PushServiceInitializer.instance as ServiceInitializer.Initializer)

        // Only plugin builds go through plugin install and load. Every other build finishes
        // prepare right away.
        if (config.sdkConfig.isPluginSdk) {
            mMiraStartTime = System.currentTimeMillis()
            //如果 host_version 与当前版本不一致，删除插件包
            tryDeleteLocalPluginWhenUpgrade(app)

            // The builder returns the reference to keep, so each sub-process name is added by
            // reassigning params.
            var params: MiraParam.Builder = MiraParam.Builder()
                    .setDebug(true)
                    .setShareRes(true)
                    .setRegisterProviderInHost(true)
                    .setWithoutHookClasses(setOf("ad"))
            for (procName in mMiraSubProcessList) {
                params = params.addPluginProcName(procName)
            }
            val miraParam = params.build()
            //初始化插件的加载信息
            PluginFramework.setLogListener(PluginCopyLogListener.getInstance())
            PluginFramework.init(app, miraParam)
            // True when every listed plugin is installed with a valid version, or when nothing is
            // listed.
            if (checkPluginInstalled()) {
                if (!mPlugins.isEmpty()) {
                    // All plugins are already at status 8, so the engine can be configured and
                    // prepare finished with no load events to wait for.
                    if (checkPluginLoaded()) {
                        Log.i(
                                "gsdk_mira",
                                "real init directly because privacy " +
                                        " time = " + (System.currentTimeMillis() - mMiraStartTime)
                        )
                        startMira(app)
                        onPrepareSuccess(app, prepareBegin)
                    } else {
                        //加载插件
                        PluginFramework.setPluginEventListener(object : PluginEventListener {
                            // On this path the plugins are already installed and the loop below
                            // asks for the loads. An install event here only reports its version
                            // to the update service.
                            override fun onPluginInstalled(packageName: String, success: Boolean, version: Int) {
                                Log.i("gsdk_mira", "install plugin directly $packageName success, version:$version")
                                if (success) {
                                    forceUpdate(packageName, version, false)
                                }
                            }

                            // The first lines of each load event report the version through
                            // forceUpdate. The event then files the common-plugin version it
                            // carries under the right key and counts itself. The last event runs
                            // the version check.
                            override fun onPluginLoaded(packageName: String, loadCommonDynamicPluginVersion: Int, cPluginVersion: Int) {
                                Log.i(
                                        "gsdk_mira",
                                        "load plugin " + packageName + " commonPluginVersion = " + loadCommonDynamicPluginVersion +
                                                " time = " + (System.currentTimeMillis() - mMiraStartTime)
                                )
                                forceUpdate(packageName, cPluginVersion, true)
                                if (mCommonPluginPackage == null) {
                                    mCommonPluginPackage = "com.bytedance.ugame.common_plugin"
                                }
                                // This is Kotlin's equals on a nullable String. The common
                                // plugin's own event sets currentCommonVersion, and every other
                                // package goes into depCommonVersionMap.
                                if (mCommonPluginPackage.equals(packageName)) {
                                    currentCommonVersion = loadCommonDynamicPluginVersion
                                } else {
                                    depCommonVersionMap[packageName] = loadCommonDynamicPluginVersion
                                }
                                mCountLoadedPlugin++
                                if (mCountLoadedPlugin == mPlugins.size) {
                                    // All plugins have loaded. If none is out of date against
                                    // currentCommonVersion, prepare completes. Otherwise
                                    // onPluginNotReady waits for patches and prepare does not
                                    // complete in this run.
                                    val outdatedPlugins = PluginVersionChecker.getOutdatedPlugins(
                                            currentCommonVersion,
                                            (depCommonVersionMap as HashMap<String, Int>?)
                                    )
                                    if (outdatedPlugins.isEmpty()) {
                                        Log.i("gsdk_mira", "start to init after load plugins success")
                                        onPrepareSuccess(app, prepareBegin)
                                    } else {
                                        onPluginNotReady()
                                    }
                                }
                            }
                        })
                        // The listener was registered above, before these load requests, so the
                        // load events they produce reach it.
                        for (plugin in mPlugins) {
                            Log.i("gsdk_mira", "load plugin directly ${plugin.mPackageName} time = ${System.currentTimeMillis() - mMiraStartTime}")
                            PluginFramework.loadPlugin(plugin.mPackageName)
                        }
                        startMira(app)
                    }
                } else {
                    // The installed list is empty, so there is nothing to load and prepare
                    // finishes at once.
                    startMira(app)
                    onPrepareSuccess(app, prepareBegin)
                }
            } else {
                //加载插件
                PluginFramework.setPluginEventListener(object : PluginEventListener {
                    // Some plugin is not installed yet. Each successful install starts that
                    // plugin's load, whose event then feeds the count below. A failed install is
                    // only logged, so the count cannot reach mPlugins.size and prepare stays
                    // unfinished.
                    override fun onPluginInstalled(packageName: String, success: Boolean, version: Int) {
                        if (success) {
                            forceUpdate(packageName, version, false)
                            Log.i("gsdk_mira", "install plugin $packageName success, version:$version")
                            Log.i("gsdk_mira", "install plugin $packageName time = ${System.currentTimeMillis() - mMiraStartTime}")
                            PluginFramework.loadPlugin(packageName)
                        } else {
                            Log.i("gsdk_mira", "install plugin fail")
                        }
                    }

                    // This does the same counting as the listener on the already-installed path.
                    // The version check runs once the last listed plugin has loaded.
                    override fun onPluginLoaded(packageName: String, loadCommonDynamicPluginVersion: Int, cPluginVersion: Int) {
                        Log.i(
                                "gsdk_mira",
                                "load plugin " + packageName + " commonPluginVersion = " + loadCommonDynamicPluginVersion +
                                        " time = " + (System.currentTimeMillis() - mMiraStartTime)
                        )
                        forceUpdate(packageName, cPluginVersion, true)
                        //判断插件有没有都加载完了
                        if (mCommonPluginPackage == null) {
                            mCommonPluginPackage = "com.bytedance.ugame.common_plugin"
                        }
                        if (mCommonPluginPackage.equals(packageName)) {
                            // com.bytedance.ugame.common_plugin 单独记录，以便和其他插件做依赖判断
                            currentCommonVersion = loadCommonDynamicPluginVersion
                        } else {
                            depCommonVersionMap[packageName] = loadCommonDynamicPluginVersion
                        }
                        mCountLoadedPlugin++
                        if (mCountLoadedPlugin == mPlugins.size) {
                            val outdatedPlugins = PluginVersionChecker.getOutdatedPlugins(
                                    currentCommonVersion,
                                    (depCommonVersionMap as HashMap<String, Int>?)
                            )
                            if (outdatedPlugins.isEmpty()) {
                                Log.i("gsdk_mira", "start to init after load plugins success")
                                onPrepareSuccess(app, prepareBegin)
                            } else {
                                onPluginNotReady()
                            }
                        }
                    }
                })
                // No load is requested on this path until an install succeeds. startMira only sets
                // up the patch updater's providers.
                startMira(app)
            }
        } else {
            onPrepareSuccess(app, prepareBegin)
        }
    }

    /**
     * Reports a plugin install or load to the update service once init has finished. Before
     * isInit, tryReLoadRealChannel with shouldInit returns null, so the call reposts itself every
     * 3000 ms. If init completes 7 s after a load, attempts 0, 1 and 2 fail and the attempt with
     * tryCount 3, at about 9 s, goes through. tryCount is only logged.
     */
    private fun forceUpdate(packageName: String, version: Int, loaded: Boolean, tryCount: Int = 0) {
        Log.i("union_sdk", "packageName is $packageName, tryCount is $tryCount")
        if (!config.sdkConfig.isPluginSdk) {
            return
        }
        if (tryReLoadRealChannel("forceUpdate", true) == null) {
            mainHandler.postDelayed({ forceUpdate(packageName, version, loaded, tryCount + 1) }, 3000)
        } else {
            ServiceManager.get().getService(ISdkUpdateService::class.java).onPluginEventCallback(packageName, version, loaded)
        }
    }

    /**
     * Shows the update service's loading dialog and listens for patch downloads. An error or a
     * failed package at once reports false to the dialog. Each success removes its package from
     * needUpdatePlugins, and the dialog gets true once that list is empty.
     */
    private fun onPluginNotReady() {
        val loadingDialog = ServiceManager.get().getService(ISdkUpdateService::class.java).showResourceLoadingDialog()
        val needUpdatePlugins = PluginVersionChecker.needUpdatePlugins
        PatchUpdater.setDownloadListener(object : PatchDownloadListener {
            override fun onDownloadPatchError(errorCode: Int) {
                Log.d("union_sdk", "onDownloadPatchFail: errorCode is $errorCode, needUpdatePlugins is ${needUpdatePlugins.joinToString(transform = {it})}")
                mainHandler.post { loadingDialog.onUpdateState(false) }
            }

            override fun onDownloadPatchFail(packageName: String?) {
                Log.d("union_sdk", "onDownloadPatchFail: packageName is $packageName, needUpdatePlugins is ${needUpdatePlugins.joinToString(transform = {it})}")
                mainHandler.post { loadingDialog.onUpdateState(false) }
            }

            override fun onDownloadPatchSuccess(packageName: String?) {
                Log.d("union_sdk", "onDownloadPatchSuccess: packageName is $packageName, needUpdatePlugins is ${needUpdatePlugins.joinToString(transform = {it})}")
                // List changes and dialog updates happen on the main thread. For [a, b], a success
                // for a leaves [b], and a success for b empties the list and reports true.
                mainHandler.post {
                    if (needUpdatePlugins.contains(packageName)) {
                        needUpdatePlugins.remove(packageName)
                    }
                    if (needUpdatePlugins.isEmpty()) {
                        loadingDialog.onUpdateState(true)
                    }
                }
            }
        })
    }

    /**
     * Re-lists the plugins and sets PLUGIN_VERSION from every plugin that is installed with a
     * valid version. Each one overwrites the last, so listed [a v10, b v12], both installed,
     * leaves 12.
     */
    private fun setupPluginVersion() {
        mPlugins = PluginFramework.listPlugins() ?: ArrayList()
        if (!mPlugins.isEmpty()) {
            for (plugin in mPlugins) {
                val versionCode = PluginFramework.getInstalledVersion(plugin.mPackageName)
                val isInstalled = PluginFramework.isPluginInstalled(plugin.mPackageName)
                if (versionCode != -1 && isInstalled) {
                    GameSdkConfig.PLUGIN_VERSION = plugin.mVersionCode
                }
            }
        }
    }

    /**
     * Runs once prepare is done. A queued init from an Activity takes priority. Without one, init
     * may start here, from the Application context.
     */
    private fun onPrepareSuccess(context: Context, prepareBegin: Long) {
        setupPluginVersion()
        mIsPrepared = true
        reportProcessCosts("prepare", System.currentTimeMillis() - prepareBegin)
        if (mPendingInitData != null) {
            // The stored array is spread back into init's vararg parameter.
            with(mPendingInitData!!) {
                init(this.activity, this.initCallback, *this.optionalModules)
            }
            // Cleared after the replay so the same init arguments are never replayed twice.
            mPendingInitData = null
        } else {
            tryInitAfterPrepare(context)
        }
    }

    /**
     * Called from the channel init callback whatever its result. It takes DaemonHostSettings from
     * the channel, which can be null when the channel provides none.
     */
    private fun startMiraDaemonService() {
        if (config.sdkConfig.isPluginSdk) {
            val hostSettings = getHostSettings(DaemonHostSettings::class.java)
            ServiceManager.get().getService(IDaemonService::class.java).startMiraDaemonService(hostSettings)
        }
    }

    /**
     * Starts init without an Activity only when isReadyToInit allows it. It marks
     * mInitInApplication first so a later init call waits for this result.
     */
    private fun tryInitAfterPrepare(context: Context) {
        if (isReadyToInit(context)) {
            mInitInApplication = true
            realInit(context)
        }
    }

    /**
     * Needs both READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE granted, and a loaded channel that
     * says no privacy check is needed. With no channel the comparison is null == false, which is
     * false, so init is not started.
     */
    private fun isReadyToInit(context: Context): Boolean {
        tryReLoadRealChannel("isNeedPrivateVerify")
        val hasPermission = PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) &&
                PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return hasPermission && realChannel?.isNeedPrivateVerify() == false
    }

    /**
     * Sends the elapsed milliseconds under a step name such as "prepare" or "init".
     */
    private fun reportProcessCosts(name: String, costs: Long) {
        val params = JSONObject()
        params.put("name", name)
        params.put("costs", costs)
        SdkCoreData.getInstance().sendLog("process_costs", params)
    }

    /**
     * The checks run in this order: already initialized, prepare not finished, init already
     * started by prepare, and otherwise the privacy dialog followed by realInit.
     */
    override fun init(activity: Activity, initCallback: InitCallback?, vararg optionalModules: IService) {
        sendMethodCallEvent("init")
        val application = activity.application
        // A repeated call after success gets a fresh, empty InitResult.
        if (isInit) {
            initCallback?.onSuccess(InitResult())
            return
        }
        // The call is stored and replayed by onPrepareSuccess. Only the latest call before prepare
        // ends is kept.
        if (!mIsPrepared) {
            Timber.tag("union_sdk").i("Prepare not finish, init will be continue on prepare success.")
            mPendingInitData = PendingInitData(activity, initCallback, optionalModules)
            return
        }
        if (mInitInApplication) {
            // The result is still pending, so this callback replaces any stored one and is called
            // by initSuccess or initFailed.
            if (mInitResult == null) {
                mInitCallback = initCallback
            } else {
                if (mInitResult == RESULT_SUCCESS) {
                    initCallback?.onSuccess(InitResult())
                } else {
                    initCallback?.onFailed(-3, mInitResult)
                }
            }
            return
        }

        // The channel must exist to show the dialog. When it can't be loaded, no dialog appears
        // and initCallback is never called.
        tryReLoadRealChannel("showPrivacyProtectionDialog")

        realChannel?.showPrivacyProtectionDialog(activity, object : ICallback<Any> {
            override fun onSuccess(result: Any?) {
                // Hooks and the callback are recorded only after privacy consent, so modules
                // passed to a declined init are never notified.
                initOptionModules(*optionalModules)
                mInitCallback = initCallback
                //隐私框通过后，进行真正的初始化
                if (config.sdkConfig.isPluginSdk) {
                    //有插件，并且插件准备好了才真正进行初始化
                    if (checkPluginLoaded()) {
                        realInit(application)
                    }
                } else {
                    //没有插件，直接进行初始化
                    realInit(application)
                }
            }

            // A declined privacy dialog counts as an init failure. Its text is stored so later
            // init calls replay it through the mInitInApplication branch only if that flag is set.
            override fun onFailed(result: Any?) {
                mInitResult = result?.toString()
                initCallback?.onFailed(-3, mInitResult)
                sendInitEvent(0, -1, mInitResult ?: "")
                mInitCallback = initCallback
            }
        })
    }

    /**
     * Gives the patch updater the update version code from the manifest, the application and a
     * plugin query. The plugin query blocks while it posts the local plugin info to the config
     * server.
     */
    private fun startMira(app: Application) {
        PatchUpdater.setConfigProvider(object : PatchConfigProvider {
            override fun getUpdateVersionCode(): Int {
                return MetaDataUtil.getInt(AppContextProvider.getAppContext(), "UPDATE_VERSION_CODE")
            }

            override fun getReleaseBuild(): String {
                return ""
            }

            override fun queryPluginInfo(maxSize: Int, pluginConfigServerUrl: String, localPluginInfoBytes: ByteArray, contentType: String): String? {
                val did = AppLog.getDid()
                // Prefers AppLog's live device id. Before one exists, it falls back to the id
                // onDidInited stored in preferences on an earlier run.
                val dId = if (TextUtils.isEmpty(did)) {
                    SpUtil.getSharedPreferences(BD_DID, SdkCoreData.appContext)
                } else did
                // A blank or missing id becomes "0". Any other id is sent as the decimal string of
                // TTNetUtil.longHashCode of that id.
                val deviceId = dId?.isNullOrBlank().let { "0".takeIf { dId.isNullOrBlank() } ?: TTNetUtil.longHashCode(dId).toString() }

                return getPluginInfo(maxSize, pluginConfigServerUrl, localPluginInfoBytes, contentType, deviceId)
            }

            override fun getApplication(): Application {
                return app
            }
        })
        // The state listener is attached after the config provider, so both are in place by the
        // time startMira returns.
        PatchUpdater.setStateListener(StateChangeListener.getInstance())
    }

    /**
     * isInit and mInitResult are set before the callback runs, so a call to init made from inside
     * onSuccess returns success at once.
     */
    private fun initSuccess(startTime: Long) {
        //init 过程耗时统计
        reportProcessCosts("init", System.currentTimeMillis() - startTime)

        isInit = true
        mInitResult = RESULT_SUCCESS
        val initResult = InitResult()
        // Hotfix setup receives the parsed config and whether this is the main process.
        CachePatchInitializer.initHotfix(SdkCoreData.getInstance().appContext,
                config,
                ProcessUtils.isInMainProcess(SdkCoreData.getInstance().appContext))
        mInitCallback?.onSuccess(initResult)
        TimeRecorder.getInstance().putTimeRecord("initSuccess", System.currentTimeMillis())
        sendInitEvent(1, 0, "")
    }


    /**
     * 每次冷启动伴随着一次查询
     */
    private fun fetchDyeingInfo() {

        // The cached values are applied first so the log headers carry the last known dyeing info
        // until the network answers.
        AppLogHeaderHelper.setDyeingInfo(getDyeingInfoFromSp())

        val dyeingApi = ServiceManager
                .get()
                .getService(IRetrofitService::class.java)
                .getRetrofit(ChannelConstants.GSDK_SERVER_URL)
                .create(IDyeingApi::class.java)

        val liveData = dyeingApi.dyeingInfo
        // observeForever calls back on every emitted value. Only a successful response with body
        // code 0 and non-null data replaces the cache and the headers.
        liveData.observeForever(object : Observer<ApiResponse<DyeingInfoResponse>> {
            override fun onChanged(t: ApiResponse<DyeingInfoResponse>?) {
                if (t?.isSuccessful() == true && t.body?.code == 0 && t.body != null) {
                    val dyeingInfo = t.body!!.data
                    if (dyeingInfo != null) {
                        saveDyeingInfoToSp(dyeingInfo)
                        AppLogHeaderHelper.setDyeingInfo(dyeingInfo)
                    }
                }
            }
        })
    }

    /**
     * 本地缓存染色信息
     */
    private fun saveDyeingInfoToSp(info: DyeingInfo) {
        // Uses the same file and keys that getDyeingInfoFromSp reads. apply() writes in the
        // background.
        val dyeingSp = SdkCoreData.appContext.getSharedPreferences("dyeing_info", Context.MODE_PRIVATE)
        dyeingSp.edit()
                .putString("game_platform_from_source", info.gamePlatformFromSource)
                .putString("game_platform_from_group_id", info.gamePlatformFromGroupId)
                .putBoolean("is_official", info.isOfficial)
                .apply()
    }

    private fun getDyeingInfoFromSp(): DyeingInfo {
        // With nothing stored, as on a first launch, the group id and source fall back to their
        // defaults and isOfficial is false.
        val dyeingSp = SdkCoreData.appContext.getSharedPreferences("dyeing_info", Context.MODE_PRIVATE)
        val dyeingInfo = DyeingInfo()
        dyeingInfo.gamePlatformFromGroupId = dyeingSp.getString("game_platform_from_group_id", "")
        dyeingInfo.gamePlatformFromSource = dyeingSp.getString("game_platform_from_source", "")
        dyeingInfo.isOfficial = dyeingSp.getBoolean("is_official", false)
        return dyeingInfo
    }

    /**
     * Clearing both wrapper flags means a late success from the other half of realInit cannot
     * reach initSuccess afterwards.
     */
    private fun initFailed(msg: String) {
        clearInitWrapper()
        mInitResult = msg
        if (mInitCallback != null) {
            mInitCallback?.onFailed(-3, msg)
        } else {
            Timber.tag("union_sdk").e("initCallback is null")
        }
        sendInitEvent(0, -1, msg)
    }

    private fun initDebugService(app: Context) {
        // The debug service is looked up by class name. When that class or its init(Context)
        // method is missing, the exception is logged and init continues.
        try {
            val debugServiceClz = Class.forName("com.bytedance.ugame.module.debug.api.IDebugService")
            val debugService = ServiceManager.get().getService(debugServiceClz)
            val method = debugServiceClz.getDeclaredMethod("init", Context::class.java)
            method.invoke(debugService, app)
        } catch (e: Exception) {
            Timber.tag("union_sdk").e(e)
        }
    }

    /**
     * Runs on the main thread once the engine reports a non-empty device id. It starts the
     * device-dependent work and notifies the channel. It then stores the id for later
     * queryPluginInfo calls.
     */
    protected fun onDidInited(app: Context) {
        Timber.tag("union_sdk").i("onDidInited")
        fetchDyeingInfo()
        ServiceInitializer.register(PushServiceClassProvider.getInstance() as ServiceInitializer.Provider, PushServiceStarter(app) as ServiceInitializer.Initializer)
        DeviceReadyTasks.start()
        tryReLoadRealChannel("onDidInited")
        realChannel?.onDidInited(app)

        SpUtil.setSharedPreferences(
                BD_DID,
                AppLog.getDid(),
                SdkCoreData.appContext
        )
    }

    override fun getDeviceID(app: Context): String? {
        return AppLogContext.getInstance().serverDeviceId
    }

    override fun getInstallID(app: Context): String? {
        return AppLogContext.getInstance().installId
    }

    /**
     * Each call builds a new model from the splash settings in config.
     */
    override fun getCoreData(): CoreDataModel {
        val coreDataModel = CoreDataModel()
        coreDataModel.hasSplash = config.sdkConfig.hasSplash
        coreDataModel.splashLength = config.sdkConfig.splashInterval
        return coreDataModel
    }

    /**
     * True when GameSdkConfig holds a non-empty unique id. A null id counts as not logged in.
     */
    override fun isLogin(): Boolean {
        return !TextUtils.isEmpty(GameSdkConfig.getUniqueId())
    }

    override fun login(context: Activity, callback: IAccountCallback<UserInfoResult>) {
        sendMethodCallEvent("login")
        tryReLoadRealChannel("login")
        realChannel?.login(context, AccountInfoHandler(callback))
    }

    override fun logout(context: Activity?, callback: IAccountCallback<UserInfoResult>?) {
        sendMethodCallEvent("logout")
        // A logged-out user with a context only sees a toast and the callback is not invoked. With
        // a null context the call still goes on to the channel.
        if (!isLogin() && context != null) {
            Toast.makeText(context,
                    context.getString(DynamicR.getResId("gsdk_account_not_login", "string")),
                    Toast.LENGTH_SHORT).show()
            return
        }
        tryReLoadRealChannel("logout")
        realChannel?.logout(context, object : Function2<Int, String, Unit> {
            override fun invoke(code: Int, msg: String) {
                // Code 0 and code 1 both parse msg as UserInfoResult JSON with Gson. Any other
                // code reaches neither callback.
                when (code) {
                    0 -> {
                        callback?.onSuccess(Gson().fromJson(msg, UserInfoResult::class.java))
                        mLogoutCallback?.onLogout()
                    }
                    1 -> callback?.onFailed(Gson().fromJson(msg, UserInfoResult::class.java))
                }
            }
        })
    }

    override fun exit(context: Context, callback: IExitCallback) {
        sendMethodCallEvent("exit")
        // No exit dialog is shown here; the caller is always told to handle exit itself.
        callback.noExitDialog()
    }

    override fun switchLogin(context: Activity?, callback: ISwitchCallback<UserInfoResult>?) {
        sendMethodCallEvent("switchLogin")
        // Uses the same guard as logout: not logged in with a context means a toast and an early
        // return.
        if (!isLogin() && context != null) {
            Toast.makeText(context,
                    context.getString(DynamicR.getResId("gsdk_account_not_login", "string")),
                    Toast.LENGTH_SHORT).show()
            return
        }
        tryReLoadRealChannel("switchLogin")
        realChannel?.switchLogin(context, SwitchLoginHandler(callback))
    }

    override fun initOnHomeDestroyActivity(activity: Context) {
        sendMethodCallEvent("initOnHomeDestroyActivity")
    }

    override fun realNameVerify(context: Activity, realNameType: Int, callback: IAccountCallback<UserInfoResult>) {
        sendMethodCallEvent("realNameVerify")
        tryReLoadRealChannel("realNameVerify")
        realChannel?.realNameVerify(context, realNameType, AccountCallbackHandler(callback))
    }

    override fun isVerifyV2(context: Activity, callback: IRealVerifyListener) {
        sendMethodCallEvent("isVerifyV2")
        tryReLoadRealChannel("isVerifyV2")
        // Here a missing channel does not mean silence: the listener gets onFail straight away.
        realChannel?.isVerifyV2(context, RealVerifyHandler(callback)) ?: kotlin.run { callback.onFail() }
    }

    override fun getAgeType(): Int {
        tryReLoadRealChannel("getAgeType")
        // Returns -1 when no channel can be loaded.
        return realChannel?.getAgeType() ?: -1
    }

    override fun unionPay(activity: Activity, rocketPayInfo: UnionPayInfo, payResultICallback: IPayCallback<RocketPayResult>) {
        sendMethodCallEvent("unionPay")
        // Standalone mode lets payment go ahead without a login. Otherwise the payment fails with
        // code -101 set on the result and on its channel fields.
        if (!isLogin() && !AccountConfigManager.getInstance().isStandAlone()) {
            val payResult = RocketPayResult.newRocketErrorPayResult(-101, "please login.")
            payResult.channelCode = "-101"
            payResult.channelMsg = "please login."
            payResultICallback.onFailed(payResult)
            return
        }
        tryReLoadRealChannel("unionPay")
        // The pay info is serialized to JSON with Gson before it reaches the channel.
        realChannel?.unionPay(activity, Gson().toJson(rocketPayInfo), UnionPayResultHandler(payResultICallback))
    }
    private fun initSecure() {
        // Each lookup reloads the channel if needed, so the values reflect the channel's current
        // user. The returned value is empty when no channel exists.
        TTNetUtil.setBsdkUserInfoContext(object : BsdkUserInfoContext {
            override fun getUserType(): String {
                tryReLoadRealChannel("initSecure")
                return realChannel?.getUserType() ?: ""
            }

            override fun getUserId(): String {
                tryReLoadRealChannel("initSecure")
                return realChannel?.getUserId() ?: ""
            }
        })
    }

    override fun <T> getComponent(clazz: Class<T>): T? {
        return SdkEngine.getInstance().getComponent(clazz)
    }

    /**
     * Resets both halves of the success gate used by realInit.
     */
    private fun clearInitWrapper() {
        initWraper.visible = false
        initWraper.enabled = false
    }

    /**
     * In the main process it starts the engine and crash reporting. In every process it then
     * notifies the init hooks and initializes the channel. Success needs the engine's device id
     * and the channel's code 0, in either order.
     */
    private fun realInit(app: Context) {
        val startTime = System.currentTimeMillis()
        if (ProcessUtils.isInMainProcess(app)) {
            if (config.sdkConfig != null) {
                initDebugService(app)
                val callback = object : ICallback<SdkEngineCallback> {
                    override fun onSuccess(result: SdkEngineCallback?) {
                        mainHandler.post {
                            // An engine success without a device id is still treated as an init
                            // failure.
                            if (!TextUtils.isEmpty(result?.did)) {
                                onDidInited(app)
                                realChannel?.setSecureParams(
                                        AppLogContext.getInstance().getServerDeviceId(),
                                        AppLogContext.getInstance().getInstallId()
                                )
                                // Marks the engine half done. initSuccess runs here only if the
                                // channel half already set visible.
                                initWraper.enabled = true
                                if (initWraper.visible) {
                                    initSuccess(startTime)
                                }
                            } else {
                                val message = app.getString(DynamicR.getResId("gsdk_init_error", "string"))
                                initFailed(message)
                            }
                        }
                    }

                    override fun onFailed(result: SdkEngineCallback?) {
                        mainHandler.post {
                            val message = app.getString(DynamicR.getResId("gsdk_init_error", "string"))
                            initFailed(message)
                        }
                    }
                }

                // Copies the debug module's BOE and sandbox switches into the config before the
                // engine starts. Without the module, the config values stay as loaded.
                try {
                    val plugin21DebugInit = Class.forName("com.bytedance.ugame.module.debug.api.IDebugService")
                    config.sdkConfig.mIsBoe = plugin21DebugInit.getDeclaredMethod("isBoeActive").invoke(ServiceManager.get().getService(plugin21DebugInit)) as Boolean
                    config.sdkConfig.mIsSandBox = plugin21DebugInit.getDeclaredMethod("isSandBoxActive").invoke(ServiceManager.get().getService(plugin21DebugInit)) as Boolean
                } catch (e: Exception) {
                    Timber.tag("union_sdk").d("debug module not exist")
                }

                val sdkEngine = SdkEngine.getInstance()
                // Both callers pass an Application, either prepare's app or activity.application,
                // which this cast requires.
                sdkEngine.init(app as Application, config.sdkConfig, callback)
            }
            // Runs on AsyncTask's serial executor. Looper.prepare throws if the thread already has
            // a Looper, so it is only called when there is none.
            AsyncTask.SERIAL_EXECUTOR.execute {
                if (Looper.myLooper() == null) {
                    Looper.prepare()
                }
                ServiceManager.get().getService(ICrashService::class.java).init(app, getPluginVersion())
            }
        }
        //Notify to init hooks.
        initHooks.forEach { it.onInit(app, config.sdkConfig) }
        // Cleared so a later realInit does not notify the same hooks again.
        initHooks.clear()
        tryReLoadRealChannel("realInit")
        realChannel?.init(app, config.channelConfig, object : Function2<Int?, String?, Unit> {
            override fun invoke(code: Int?, msg: String?) {
                Timber.tag("union_sdk").d("渠道first初始化结果: code: $code")
                // The daemon service starts on success and on failure alike.
                startMiraDaemonService()
                if (code == 0) {
                    Timber.tag("union_sdk").e("init realchannel success")
                    // Marks the channel half done. initSuccess runs only if the engine half
                    // already set enabled.
                    initWraper.visible = true
                    if (initWraper.visible && initWraper.enabled) {
                        Timber.tag("union_sdk").i("init real_channel success callback")
                        initSuccess(startTime)
                    }
                } else {
                    Timber.tag("union_sdk").e("init realchannel fail")
                    initFailed("渠道初始化错误:$msg")
                }
                // Installs the user-info provider after the channel init result, whatever that
                // result was.
                initSecure()
            }
        })
    }

    private fun initOptionModules(vararg modules: IService) {
        // Only modules that implement InitHook are kept, and the rest are ignored.
        modules.forEach { module -> if (module is InitHook) initHooks.add(module) }
    }

    private fun sendInitEvent(result: Int, errCode: Int, errMsg: String) {
        // Result 1 with code 0 reports success, and result 0 with code -1 reports failure. Any
        // exception while building or sending is swallowed.
        try {
            val data = JSONObject()
            data.put("result_type", result)
            data.put("fail_status", errCode)
            data.put("fail_msg", errMsg)
            SdkCoreData.getInstance().sendLog("game_initialize", data)
        } catch (throwable: Throwable) {
            //Do nothing.
        }
    }

    private fun sendMethodCallEvent(methodName: String) {
        try {
            val data = JSONObject()
            data.put("method_name", methodName)
            SdkCoreData.getInstance().sendLog("rocketcn_method_call", data)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Refreshes mPlugins and returns false at the first plugin with version -1 or not installed.
     * Scanning stops there, so a common plugin listed later is never recorded.
     */
    private fun checkPluginInstalled(): Boolean {
        mPlugins = PluginFramework.listPlugins() ?: ArrayList()
        if (mPlugins.isEmpty()) {
            return true
        } else {
            var installed: Boolean
            for (plugin in mPlugins) {
                if (plugin.isCommonPlugin()) {
                    mCommonPluginPackage = plugin.mPackageName
                    Log.i("gsdk_mira", "mCommonPluginPackage is $mCommonPluginPackage")
                }
                val versionCode = PluginFramework.getInstalledVersion(plugin.mPackageName)
                installed = PluginFramework.isPluginInstalled(plugin.mPackageName)
                if (!(versionCode != -1 && installed)) {
                    return false
                }
            }
            return true
        }
    }

    private fun checkPluginLoaded(): Boolean {
        // Uses mPlugins as last listed and requires every plugin to report status 8. An empty list
        // counts as loaded.
        if (mPlugins.isEmpty()) {
            return true
        } else {
            var status: Int
            for (plugin in mPlugins) {
                status = PluginFramework.getPluginStatus(plugin.mPackageName)
                if (status != 8) {
                    return false
                }
            }
            return true
        }
    }

    private fun executeQueryPlugin(maxSize: Int, pluginConfigServerUrl: String?, localPluginInfoBytes: ByteArray?, contentType: String?): String? {
        val retrofit = ServiceManager.get().getService(IRetrofitService::class.java).getRetrofit("https://config.example")
        val headers = ArrayList<com.bytedance.retrofit2.client.Header>()
        val typedBytes: TypedOutput = TypedByteArray(contentType, localPluginInfoBytes)
        val call = retrofit.create(TTHttpApi::class.java).doPost(pluginConfigServerUrl, headers, typedBytes)
        return call.execute().body() as String
    }

    private fun getPluginInfo(maxSize: Int, pluginConfigServerUrl: String?, localPluginInfoBytes: ByteArray?, contentType: String?, deviceId: String?): String? {
        // The calling thread waits on the latch while the query runs on the network executor.
        // countDown sits in finally, so the wait also ends when the query throws, and the result
        // is then null.
        val latch = CountDownLatch(1)
        var pluginInfo: String? = null
        AppExecutors.getInstance().networkIO().execute {
            try {
                pluginInfo = executeQueryPluginByHttpUrlConnection(maxSize, pluginConfigServerUrl, localPluginInfoBytes, contentType, deviceId)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                latch.countDown()
            }
        }
        latch.await()
        return pluginInfo
    }

    /**
     * Posts the local plugin info bytes to the server URL with the common query parameters added,
     * using a 10 s connect timeout. Any status other than 200 returns null.
     */
    private fun executeQueryPluginByHttpUrlConnection(maxSize: Int, pluginConfigServerUrl: String?, localPluginInfoBytes: ByteArray?, contentType: String?, deviceId: String?): String? {
        val urlString = addPluginCommonParams(pluginConfigServerUrl, deviceId)
        val url = URL(urlString)
        val connection: HttpURLConnection = url.openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.useCaches = false
        connection.connectTimeout = 10000
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
        val outputStream: OutputStream = connection.getOutputStream()
        outputStream.write(localPluginInfoBytes)
        outputStream.flush()
        if (connection.responseCode == 200) {
            val inputStream = connection.getInputStream()
            val inputStreamReader = InputStreamReader(inputStream, "UTF-8")
            val bufferedReader = BufferedReader(inputStreamReader)
            var line: String?
            val stringBuilder = StringBuffer()
            // readLine drops line terminators, so a body of "a\nb" comes back as "ab".
            while (bufferedReader.readLine().also { line = it } != null) {
                stringBuilder.append(line)
            }
            return stringBuilder.toString()
        }
        return null
    }

    /**
     * Appends the device and SDK query parameters in a fixed order. The listed demo package names
     * switch the channel value to "usdk_test".
     */
    private fun addPluginCommonParams(url: String?, deviceId: String?): String {
        var uri = Uri.parse(url)
        var channel = "usdk_release"
        if (null != SdkCoreData.appContext) {
            val app = SdkCoreData.appContext
            val packageName = app.getPackageName()
            if (packageName == "com.game.sdk.demo" || packageName == "com.game.sdk.demo2" ||
                    packageName == "com.demo2.bytedance.gamecenter" || packageName == "com.demo.bytedance.gamecenter") {
                channel = "usdk_test"
            }
        }
        uri = UriUtils.addUriParameter(uri, "channel", channel)
        if (TTNetUtil.isPluginAndroidx()) {
            // For androidx plugin builds the version code gets "9999" appended as text, so 1234
            // becomes "12349999".
            uri = UriUtils.addUriParameter(uri, "update_version_code", GameSdkConfig.SDK_VERSION_CODE.toString() + "9999")
        } else {
            uri = UriUtils.addUriParameter(uri, "update_version_code", Integer.toString(GameSdkConfig.SDK_VERSION_CODE))
        }
        uri = UriUtils.addUriParameter(uri, "aid", "APP_ID_PLACEHOLDER")
        uri = UriUtils.addUriParameter(uri, "device_id", deviceId)
        uri = UriUtils.addUriParameter(uri, "os_version", Build.VERSION.RELEASE)
        uri = UriUtils.addUriParameter(uri, "sdk_app_id", "SDK_APP_ID_PLACEHOLDER")
        uri = UriUtils.addUriParameter(uri, "device_type", Build.MODEL)
        uri = UriUtils.addUriParameter(uri, "os_api", Build.VERSION.SDK_INT.toString())
        uri = UriUtils.addUriParameter(uri, "device_brand", Build.BRAND)
        uri = UriUtils.addUriParameter(uri, "device_platform", "android")
        uri = UriUtils.addUriParameter(uri, "device_model", StringUtils.strEncode(Build.MODEL))
        return uri.toString()
    }

    /**
     * Takes effect only if called before prepare, which copies the list into the plugin framework
     * parameters.
     */
    override fun setSubProcessList(subProcessList: List<String>) {
        sendMethodCallEvent("setSubProcessList")
        this.mMiraSubProcessList = subProcessList
    }

    override fun unHookForPluginSdk(application: Application?) {
        sendMethodCallEvent("unHookForPluginSdk")
        PluginFramework.unHook(application)
    }

    override fun setPayAnimResId(anims: IntArray?) {
        sendMethodCallEvent("setPayAnimResId")
        tryReLoadRealChannel("setPayAnimResId")
        realChannel?.setPayAnimResId(anims)
    }

    /**
     * Maps each listed plugin package to its version code. Non-plugin builds get an empty map.
     */
    override fun getPluginVersion(): HashMap<String, Int> {
        val pluginList = HashMap<String, Int>()
        if (config.sdkConfig.isPluginSdk) {
            val plugins = PluginFramework.listPlugins() ?: ArrayList()
            for (plugin in plugins) {
                pluginList[plugin.mPackageName] = plugin.mVersionCode
            }
        }
        return pluginList
    }

    override fun getSdkOpenId(app: Context?): String? {
        return GameSdkConfig.getUniqueId()
    }

    override fun setRoleAndServerId(roleId: String?, serverId: String?) {
        sendMethodCallEvent("setRoleAndServerId")
        GameSdkConfig.roleId = roleId
        GameSdkConfig.serverID = serverId
    }

    override fun getHostVersion(app: Context?): String {
        return GameSdkConfig.SDK_VERSION
    }

    override fun getChannelVersion(): String {
        //判断realchannel是否为空
        //统一的逻辑判断入口
        tryReLoadRealChannel("getChannelVersion")
        return realChannel?.getVersionName() ?: ""
    }

    /**
     * Creates the channel by reflection behind a double-checked lock. A failure is logged and null
     * is returned, so the next call tries again. With shouldInit set, it returns null until init
     * has succeeded, even when the channel already exists.
     */
    fun tryReLoadRealChannel(methodName: String, shouldInit: Boolean = false): IChannel? {
        if (shouldInit && !isInit) {
            Log.e("union_sdk", "Union sdk has not init, please make sure init sdk successfully")
            return null
        }
        if (realChannel == null) {
            synchronized(this) {
                if (realChannel == null) {
                    try {
                        val clz = Class.forName("com.bytedance.ugame.channel.RealChannel")
                        realChannel = clz.getConstructor().newInstance() as IChannel
                    } catch (throwable: Exception) {
                        Log.e("union_sdk", "realChannel is still none, please check plugin state, now invoke $methodName", throwable)
                    }
                }
            }
        }
        return realChannel
    }

    override fun showFloatingView(activity: Activity) {
        sendMethodCallEvent("showFloatingView")
        tryReLoadRealChannel("showFloatingView")
        realChannel?.showFloatingView(activity)
    }

    override fun setGameActivity(activity: Activity) {
        sendMethodCallEvent("setGameActivity")
        SdkCoreData.homeActivity = activity
        // The floating view is shown only when a user is already logged in.
        if (isLogin()) {
            showFloatingView(activity)
        }
    }

    override fun setLogoutCallback(callback: LogoutCallback) {
        sendMethodCallEvent("setLogoutCallback")
        mLogoutCallback = callback
    }

    /**
     * 通过记录sp中的host_version，sdk版本变更时更新host_version并删除本地插件目录
     */
    private fun tryDeleteLocalPluginWhenUpgrade(app: Context) {
        // On first run the current SDK version is stored. In a plugin build, a stored version that
        // differs is replaced and the plugin directory is deleted so plugins are installed again.
        // For example, stored "1.0" with SDK_VERSION "1.1" triggers the delete. Non-plugin builds
        // keep the old stored value.
        if (SpUtil.getSharedPreferences("host_version", app, null) == null) {
            Log.i("union_sdk", "create host_version in sp")
            SpUtil.setSharedPreferences("host_version", GameSdkConfig.SDK_VERSION, app)
        } else if (!SpUtil.getSharedPreferences("host_version", app, null).equals(GameSdkConfig.SDK_VERSION)) {
            if (config.sdkConfig.isPluginSdk) {
                Log.i("union_sdk", "update host_version in sp")
                SpUtil.setSharedPreferences("host_version", GameSdkConfig.SDK_VERSION, app)
                //sdk更新，需要删除插件目录
                Log.i("union_sdk", "delete origin plugin dir")
                val pluginDir = File(PluginPathUtils.getPluginDir())
                if (pluginDir.exists() && pluginDir.isDirectory()) {
                    pluginDir.deleteRecursively()
                }
            }
        }
    }

    override fun notifyAccountForbidden() {
        sendMethodCallEvent("notifyAccountForbidden")
        tryReLoadRealChannel("notifyAccountForbidden")
        realChannel?.notifyAccountForbidden()
    }

    override fun updateSettings(immediately: Boolean) {
        tryReLoadRealChannel("updateSettings")
        realChannel?.updateSettings(immediately)
    }

    override fun setDeeplinkCallback(deeplinkCallback: DeeplinkCallback?) {
        tryReLoadRealChannel("setDeeplinkCallback")
        realChannel?.setDeeplinkCallback(deeplinkCallback)
    }

    /**
     * Returns null when no channel can be loaded. startMiraDaemonService passes such a result on
     * unchanged.
     */
    override fun <T> getHostSettings(clz: Class<T>): T? {
        tryReLoadRealChannel("getHostSettings")
        return realChannel?.getHostSettings(clz)
    }

    override fun getPopupManager(): PopupManager? {
        tryReLoadRealChannel("getPopupManager")
        return realChannel?.getPopupManager()
    }
}
