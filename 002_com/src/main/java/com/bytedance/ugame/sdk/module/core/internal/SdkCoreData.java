/*
 * Singleton SDK core that starts the AppLog analytics client and reports engine readiness once a
 * device id exists. init stores the context and config, registers an AppLog data observer, sets up
 * TTService and the ITeaAgent service, then configures and starts AppLog. When AppLog later
 * reports ids or remote config, the observer moves to the main thread and calls initCallback,
 * which fires the engine callback at most once per process, guarded by the static sInit flag and a
 * non-empty did. The stored config also drives isMSdk, which picks the AppLog channel and the
 * platform_app_id that sendLog adds.
 */
package com.bytedance.ugame.sdk.module.core.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IDataObserver;
import com.bytedance.applog.ISessionObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.ugame.core.SdkConfig;
import com.bytedance.ugame.core.SdkEngineCallback;
import com.bytedance.ugame.framework.module.applog.ITeaAgent;
import com.bytedance.ugame.framework.module.applog.InternalServiceManager;
import com.bytedance.ralrino.framework.module.callback.ICallback;
import com.bytedance.ralrino.framework.module.network.AppExecutors;
import com.bytedance.ugame.framework.module.network.log.timber.Timber;
import com.bytedance.ralrino.framework.module.util.SpUtil;
import com.bytedance.ralrino.sdk.module.core.internal.alog.LogManager;
import com.bytedance.ugame.sdk.module.core.internal.applog.ApplogHelper;
import com.bytedance.ralrino.sdk.module.core.internal.monitor.MonitorManager;
import com.bytedance.ralrino.sdk.module.core.internal.monitor.SdkMonitorManager;
import com.bytedance.ralrino.sdk.module.core.internal.network.TTService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralrino.AbstractHttpClient;
import com.ralrino.AppLogHeaderHelper;
import com.ralrino.AppLogRetrofitClient;
import com.ralrino.AccountConfigManager;
import com.ralrino.BaseSdkCore;
import com.ralrino.SettingsUpdater;
import com.ralrino.TTServiceConfig;
import com.ralrino.SdkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkCoreData extends BaseSdkCore implements ISessionObserver {

    /**
     * Patch hook passed to the PatchProxy calls in this class's methods; when the proxy reports a
     * call as supported, the method returns early or returns the patched result instead of running
     * its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "SdkCoreData";

    public static Activity homeActivity;

    /**
     * Static so isCheckApplog and initCallback can read it; it stays null until init runs.
     */
    public static Context appContext;

    /**
     * Created eagerly, so getInstance never returns null; isMSdk still checks it.
     */
    private static SdkCoreData sInstance = new SdkCoreData();

    /**
     * Static and only ever set to true, so once the engine callback has fired, later id or config
     * events cannot fire it again.
     */
    private static boolean sInit = false;

    /**
     * Written by init or setSdkConfig; isMSdk reads it, and initCallback passes it to the SDK
     * monitor.
     */
    private SdkConfig config;

    private IDataObserver mApplogListener;

    private static final String GSDKINIT = "gsdk_init";

    private SdkCoreData() {
    }

    public static SdkCoreData getInstance() {
        return sInstance;
    }

    public void setSdkConfig(SdkConfig config) {
        this.config = config;
    }

    /**
     * The observer is added before initAppLog starts AppLog, so it is already registered when
     * AppLog first reports ids. The callback is not called here; the observer captures it and
     * calls it later from a main-thread task.
     */
    public void init(Context applicationContext, SdkConfig config, ICallback<SdkEngineCallback> callback) {

        if (PatchProxy.proxy(new Object[]{applicationContext, config, callback}, this, changeQuickRedirect, false,
                "b36693b89efb5a61742793268fe56865").isSupported) {
            return;
        }
        super.init(applicationContext, config);
        appContext = applicationContext;
        this.config = config;

        Timber.tag("applog").i("addDataObserver");

        mApplogListener = new IDataObserver() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onIdLoaded(final String did, final String iid, final String ssid) {
                if (PatchProxy.proxy(new Object[]{did, iid, ssid}, this, changeQuickRedirect, false,
                        "2e8476d76fd2cbbc1975023d32548232").isSupported) {
                    return;
                }
                // Posted to the main thread, so initCallback, updateSettings and refreshCloudData
                // run there rather than on whatever thread AppLog reports from.
                AppExecutors.getInstance().mainThread().execute(new Runnable() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                                "aa50fbda6cceddf112eec52516117421").isSupported) {
                            return;
                        }

                        // Checks AppLog.getDid() instead of the did argument; with an empty did,
                        // initCallback and updateSettings are skipped, but cloud data is still
                        // refreshed.
                        if (!TextUtils.isEmpty(AppLog.getDid())) {
                            Timber.tag("applog").i("onIdLoaded");
                            initCallback(callback);
                            updateSettings();
                        } else {
                            Timber.tag("applog").e("onIdLoaded, but AppLog.getDid() is empty");
                        }
                        AccountConfigManager.getInstance().refreshCloudData();
                    }
                });
            }

            @Override
            public void onRemoteIdGet(boolean local, final String did, final String iid, final String ssid, String cdid,
                    String openUdid, String androidId) {

                if (PatchProxy.proxy(
                        new Object[]{local ? (byte) 1 : (byte) 0, did, iid, ssid, cdid, openUdid, androidId}, this,
                        changeQuickRedirect, false, "7dee5e4c956bcc6f69cff81fa4379d4f").isSupported) {
                    return;
                }

                AppExecutors.getInstance().mainThread().execute(new Runnable() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                                "710d24eda69e79bf472f5c3c8fe168ce").isSupported) {
                            return;
                        }

                        // Same steps as onIdLoaded, logged under the lsd tag.
                        if (!TextUtils.isEmpty(AppLog.getDid())) {
                            Timber.tag("lsd").i("onRemoteIdGet");
                            initCallback(callback);
                            updateSettings();
                        } else {
                            Timber.tag("lsd").e("onRemoteIdGet, but AppLog.getDid() is empty");
                        }
                        AccountConfigManager.getInstance().refreshCloudData();
                    }
                });
            }

            @Override
            public void onAbVidsChange(String vids, String extraVids) {

            }

            @Override
            public void onRemoteAbConfigGet(boolean local, final JSONObject configAb) {

            }

            @Override
            public void onRemoteConfigGet(boolean b, JSONObject jsonObject) {
                if (PatchProxy.proxy(new Object[]{b ? (byte) 1 : (byte) 0, jsonObject}, this, changeQuickRedirect, false,
                        "cd8ac29616db90052d8e62f1e3d2a8f0").isSupported) {
                    return;
                }
                AppExecutors.getInstance().mainThread().execute(new Runnable() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                                "697e8e6766d7ce1339859cd8115e7bb9").isSupported) {
                            return;
                        }
                        // No did check here; initCallback applies its own did and sInit checks, so
                        // a config event that arrives before ids does nothing.
                        initCallback(callback);
                    }
                });
            }
        };
        AppLog.addDataObserver(mApplogListener);
        // The cast requires getApplicationContext to return an Application, which holds for a
        // normal app context.
        TTService.init((Application) applicationContext.getApplicationContext(), new TTServiceConfig());
        // Lets other modules reach AppLog ids, common params and events through the ITeaAgent
        // service.
        InternalServiceManager.getInstance().setApiService(ITeaAgent.class, new ApplogHelper());
        initAppLog(applicationContext, config);
    }

    /**
     * Optional; while it is null, updateSettings does nothing.
     */
    private SettingsUpdater mSettingsUpdater;

    public void setSettingsUpdater(SettingsUpdater updater) {
        this.mSettingsUpdater = updater;
    }

    /**
     * Called from the observer only after a non-empty did is seen, and always asks the updater
     * with false.
     */
    private void updateSettings() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "af47f17ed68036783cc27233720db6d7").isSupported) {
            return;
        }
        if (mSettingsUpdater != null) {
            mSettingsUpdater.updateSettings(false);
        }
    }

    /**
     * The session hook is registered before AppLog.init, so onSessionBatchEvent can fill
     * mSessionValue from the first session. The HTTP client implementation is also set before
     * init. For the channel, an MSdk config (sdkType 1) takes GameSdkConfig.channel, and any other
     * config takes config.channel.
     */
    private void initAppLog(Context applicationContext, SdkConfig config) {
        if (PatchProxy.proxy(new Object[]{applicationContext, config}, this, changeQuickRedirect, false,
                "279e048a824836c83767d5a0c1a810c3").isSupported) {
            return;
        }
        AppLog.addSessionHook(this);

        AbstractHttpClient.setImpl(new SdkHttpClient());
        String channel;
        if (SdkCoreData.isMSdk()) {
            channel = GameSdkConfig.channel;
        } else {
            channel = config.channel;
        }
        InitConfig initConfig = new InitConfig(config.appId, channel);
        initConfig.setNetworkClient(new AppLogRetrofitClient());
        initConfig.setUriConfig(0);
        initConfig.setEnablePlay(true);
        initConfig.setAutoStart(true);
        AppLog.init(applicationContext, initConfig);
        // Runs after AppLog.init, so the location headers come from whatever country, province and
        // city values were last saved.
        updateLocationCustomHeaders(applicationContext);

        initEventSender();
    }

    /**
     * Public so callers can refresh the headers after the saved location values change; it reads
     * three shared preference entries and passes them in that order.
     */
    public void updateLocationCustomHeaders(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false,
                "18c55df9afaef120683c444cf6c01ea9").isSupported) {
            return;
        }
        AppLogHeaderHelper.updateLocationHeaderInfo(SpUtil.getSharedPreferences("location_country", context),
                SpUtil.getSharedPreferences("location_province", context),
                SpUtil.getSharedPreferences("location_city", context));
    }

    private void initEventSender() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "56bdd1b9439fd40321341488e868abbe").isSupported) {
            return;
        }
        if (isCheckApplog()) {
        }
    }

    /**
     * True only when a non-empty event_send_host preference is stored; with the default empty
     * string it returns false. It reads the static appContext, so it needs init to have run.
     */
    private boolean isCheckApplog() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "f562623041c9847d9266e94cc5473921");
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return !TextUtils.isEmpty(SpUtil.getSharedPreferences("event_send_host", appContext, ""));
    }

    /**
     * Monitors are set up before callback.onSuccess, and sInit is set only after onSuccess
     * returns, so an exception from onSuccess leaves sInit false and a later event tries again.
     * Example: the first event with did 123 fires the callback; a second event finds sInit true
     * and does nothing.
     */
    private void initCallback(ICallback<SdkEngineCallback> callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false,
                "39ff753da17eeafa3895d3261fa20c50").isSupported) {
            return;
        }
        if (!sInit && !TextUtils.isEmpty(AppLog.getDid())) {//只有在did获取的情况下才初始化，这个时候不会重复初始化了

            SdkEngineCallback result = new SdkEngineCallback();
            result.did = AppLog.getDid();
            MonitorManager.INSTANCE.initMonitor(appContext);
            SdkMonitorManager.INSTANCE.initMonitor(appContext, AppLog.getDid(), config, null);

            callback.onSuccess(result);
            LogManager.INSTANCE.init(appContext, true);

            sInit = true;
            Timber.tag(GSDKINIT).d("init success, tob did is = " + AppLog.getDid());
        }
    }

    // 获取sessionId
    private volatile String mSessionValue;

    /**
     * Returns the session name stored by the last onSessionBatchEvent; null before any batch
     * event.
     */
    public String getSessionValue() {
        return mSessionValue;
    }

    public SdkConfig getConfig() {
        return config;
    }

    /**
     * Same static context that init stored; null before init.
     */
    public Context getAppContext() {
        return appContext;
    }

    /**
     * 通过applog发送日志的接口
     */
    @Override
    public void sendLog(String event, JSONObject json) {
        // Always adds the usdk_ prefix by going through the three-argument overload.
        if (PatchProxy.proxy(new Object[]{event, json}, this, changeQuickRedirect, false,
                "42afe39a1f48e131828487774b86a843").isSupported) {
            return;
        }
        sendLog(true, event, json);
    }

    /**
     * 通过applog发送日志的接口，addPrefix为true时事件名加上usdk_前缀
     */
    public void sendLog(boolean addPrefix, String event, JSONObject json) {
        if (PatchProxy.proxy(new Object[]{addPrefix ? (byte) 1 : (byte) 0, event, json}, this, changeQuickRedirect,
                false, "c9a904eea49ae4019bfce85361a48839").isSupported) {
            return;
        }
        // Example: login becomes usdk_login, usdk_login stays as is, and a null or empty name is
        // left unchanged.
        if (addPrefix && !TextUtils.isEmpty(event) && !event.startsWith("usdk_")) {
            StringBuilder sb = new StringBuilder();
            sb.append("usdk_").append(event);
            event = sb.toString();
        }
        try {
            // A null payload is replaced so that platform_app_id is always attached.
            if (json == null) {
                json = new JSONObject();
            }
            // Overwrites any platform_app_id the caller set; the value depends only on isMSdk. A
            // JSONException from put is ignored, and the event is still sent.
            if (SdkCoreData.isMSdk()) {
                json.put("platform_app_id", "3819");
            } else {
                json.put("platform_app_id", "3176");
            }
        } catch (JSONException e) {
        }
        AppLog.onEventV3(event, json);
    }

    //SessionHook 相关
    @Override
    public void onSessionStart(long sessionId, String sessionName) {

    }

    @Override
    public void onSessionTerminate(long sessionId, String sessionName, JSONObject params) {

    }

    @Override
    public void onSessionBatchEvent(long sessionId, String sessionName, JSONObject event) {
        // Runs on every batch event and keeps only the latest session name; the field is volatile
        // so getSessionValue sees it from other threads.
        mSessionValue = sessionName;
    }

    /**
     * 是否是单机
     */
    public boolean isStandAlone() {
        // Unless a patch answers, the result comes straight from AccountConfigManager.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "723bf092f32f1381dbd6665bb8a6f1b0");
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return AccountConfigManager.getInstance().isStandAlone();
    }

    /**
     * 判断sdk类型是否为MSdk（sdkType为1），未配置时返回false
     */
    public static boolean isMSdk() {
        // Static and not routed through PatchProxy. It returns false until a config is set; with
        // sdkType 1 it returns true, and with 0 or 2 it returns false.
        if (sInstance != null && sInstance.config != null) {
            return sInstance.config.sdkType == 1;
        }
        return false;
    }
}
