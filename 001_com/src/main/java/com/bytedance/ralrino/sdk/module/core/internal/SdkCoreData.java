/*
 * Singleton that starts the AppLog analytics SDK for this SDK core and reports startup to the
 * caller once a device id exists. init stores the context and config, registers a data observer
 * whose callbacks all hop to the main thread, wires the network service and the ITeaAgent bridge,
 * then configures and starts AppLog and registers an activity tracker. When AppLog later reports
 * ids or remote config, notifySdkInitialized runs the one-time setup of monitors and the log
 * manager and hands the did to the caller's callback, guarded by the static sInit flag. It also
 * listens to AppLog sessions to keep the latest session id, and sendLog forwards events to AppLog
 * with an optional "usdk_" prefix.
 */
package com.bytedance.ralrino.sdk.module.core.internal;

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
import com.bytedance.ralrino.framework.module.spi.ServiceManager;
import com.bytedance.ralrino.framework.module.util.SpUtil;
import com.bytedance.ralrino.module.abtest.api.IABTestService;
import com.bytedance.ralrino.sdk.module.core.internal.alog.LogManager;
import com.bytedance.ralrino.sdk.module.core.internal.applog.ApplogHelper;
import com.bytedance.ralrino.sdk.module.core.internal.monitor.MonitorManager;
import com.bytedance.ralrino.sdk.module.core.internal.monitor.SdkMonitorManager;
import com.bytedance.ralrino.sdk.module.core.internal.network.TTService;
import com.ralrino.AppLogReporter;
import com.ralrino.ActivityTracker;
import com.ralrino.ApplogEventSink;
import com.ralrino.ApplogNetworkClient;
import com.ralrino.AppLogHeaderManager;
import com.ralrino.CloudConfigManager;
import com.ralrino.SdkApiProcessHook;
import com.ralrino.EventSinkRegistry;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SdkCoreData extends AppLogReporter implements ISessionObserver {
    private static final String TAG = "SdkCoreData";

    /**
     * Created eagerly at class load and never reassigned in this class, so getInstance returns the
     * same object on every call.
     */
    private static SdkCoreData instance = new SdkCoreData();
    public static Context appContext;
    public static Context homeActivity;
    /**
     * Written from AppLog's session callback and read through getSessionValue, possibly on another
     * thread, so volatile makes the latest id visible; it stays null until the first batch event
     * arrives.
     */
    private volatile String sessionValue;
    private IDataObserver dataObserver;
    private SdkConfig config;
    /**
     * Static one-shot flag for notifySdkInitialized; it is read and set only inside tasks posted
     * to the main thread, which is why it needs no lock.
     */
    private static boolean sInit = false;
    private static final String LOG_TAG_INIT = "gsdk_init";

    private SdkCoreData() {

    }

    public static SdkCoreData getInstance() {
        return instance;
    }

    public void init(Context context, SdkConfig config, ICallback<SdkEngineCallback> callback) {
        super.init(context, config);
        appContext = context;
        this.config = config;
        Timber.tag("applog").i("addDataObserver");
        // The observer captures the caller's callback, so every later id or config event can
        // finish startup through it; it is registered before initAppLog starts AppLog, so id
        // events raised by that start are seen.
        dataObserver = new IDataObserver() {
            @Override
            public void onIdLoaded(String did, String iid, String ssid) {
                // The did is read again from AppLog rather than taken from the parameter, so the
                // check matches what notifySdkInitialized will test.
                AppExecutors.getInstance().mainThread().execute(() -> {
                    if (!TextUtils.isEmpty(AppLog.getDid())) {
                        Timber.tag("applog").i("onIdLoaded");
                        // 仅当AppLog did非空时通知上层初始化完成
                        notifySdkInitialized(callback);
                        AppLog.setUserUniqueID(AppLog.getDid());
                        updateAbTestSettings();
                    } else {
                        Timber.tag("applog").e( "onIdLoaded, but AppLog.getDid() is empty");
                    }
                    // Cloud data is refreshed even when the did is still empty.
                    CloudConfigManager.getInstance().refreshCloudData();
                });
            }

            @Override
            public void onRemoteIdGet(boolean succ, String did, String iid, String ssid, String olddid, String oldiid, String oldssid) {
                AppExecutors.getInstance().mainThread().execute(() -> {
                    if (!TextUtils.isEmpty(AppLog.getDid())) {
                        // 仅当AppLog did非空时通知上层初始化完成
                        Timber.tag("lsd").i("onRemoteIdGet");
                        notifySdkInitialized(callback);
                        AppLog.setUserUniqueID(AppLog.getDid());
                        updateAbTestSettings();
                    } else {
                        Timber.tag("lsd").e( "onRemoteIdGet, but AppLog.getDid() is empty");
                    }
                    CloudConfigManager.getInstance().refreshCloudData();
                });
            }

            @Override
            public void onRemoteConfigGet(boolean succ, JSONObject config) {
                // This ignores succ; the guard inside notifySdkInitialized still needs a non-empty
                // did, so config that arrives before ids does nothing.
                AppExecutors.getInstance().mainThread().execute(() -> {
                    notifySdkInitialized(callback);
                });
            }

            @Override
            public void onRemoteAbConfigGet(boolean succ, JSONObject config) {
            }

            @Override
            public void onAbVidsChange(String vids, String uniqueVids) {
            }
        };
        AppLog.addDataObserver(dataObserver);

        // The application context is cast to Application, so init needs a context whose
        // application context is one.
        TTService.init((Application) context.getApplicationContext(), new SdkApiProcessHook());
        InternalServiceManager.getInstance().setApiService(ITeaAgent.class, new ApplogHelper());
        // Runs after the ITeaAgent bridge is registered, so that service is in place before AppLog
        // starts.
        initAppLog(context, config);

        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(ActivityTracker.INSTANCE);
    }

    private void updateAbTestSettings() {
        IABTestService iABTestService = ServiceManager.get().getService(IABTestService.class);
        if (iABTestService != null) {
            iABTestService.updateSettings(false);
        }
    }

    private void initAppLog(Context context, SdkConfig config) {
        AppLog.addSessionHook(this);
        EventSinkRegistry.register(new ApplogEventSink());
        InitConfig initConfig = new InitConfig(config.appId, config.channel);
        initConfig.setNetworkClient(new ApplogNetworkClient());
        initConfig.setUriConfig(0);
        initConfig.setEnablePlay(true);
        AppLog.setEnableLog(false);
        // With auto start on, AppLog.init below starts collection at once, which is what can fire
        // the observer's id callbacks.
        initConfig.setAutoStart(true);
        AppLog.init(context, initConfig);
        // Location headers are pushed only after AppLog.init, from values already stored in
        // SharedPreferences.
        updateLocationCustomHeaders(context);
        checkEventSendHost();
    }

    /**
     * Public so callers can push the stored country, province and city again after they change.
     */
    public void updateLocationCustomHeaders(Context context) {
        AppLogHeaderManager.setLocationInfo(
                SpUtil.getSharedPreferences("location_country", context),
                SpUtil.getSharedPreferences("location_province", context),
                SpUtil.getSharedPreferences("location_city", context));
    }

    /**
     * 检测是否有发送host，两种情况下目前均不做处理
     */
    private void checkEventSendHost() {
        if (hasEventSendHost()) {
        } else {
        }
    }

    /**
     * 判断是否保存了event send host
     */
    private boolean hasEventSendHost() {
        // Uses the static appContext, so it needs init to have run; a missing key reads as "" and
        // counts as no host.
        return !TextUtils.isEmpty(SpUtil.getSharedPreferences("event_send_host", appContext, ""));
    }

    /**
     * Order matters: monitors start before the callback and the log manager after it, and sInit is
     * set last, so if the callback throws the flag stays false and a later id event retries. If
     * onIdLoaded and onRemoteIdGet both arrive with did "abc", the first runs this block and the
     * second skips it.
     */
    private void notifySdkInitialized(ICallback<SdkEngineCallback> callback) {
        if (!sInit && !TextUtils.isEmpty(AppLog.getDid())) {
            SdkEngineCallback data = new SdkEngineCallback();
            data.did = AppLog.getDid();
            MonitorManager.INSTANCE.initMonitor(appContext);
            SdkMonitorManager.INSTANCE.initMonitor(appContext, AppLog.getDid(), config, null);
            callback.onSuccess(data);
            LogManager.INSTANCE.init(appContext, true);
            sInit = true;
            Timber.tag(LOG_TAG_INIT).d("init success, tob did is = " + AppLog.getDid());
        }
    }

    public String getSessionValue() {
        return sessionValue;
    }

    public SdkConfig getConfig() {
        return config;
    }

    public Context getAppContext() {
        return appContext;
    }

    @Override
    public void sendLog(String event, JSONObject args) {
        sendLog(true, event, args);
    }

    public void sendLog(boolean addPrefix, String event, JSONObject args) {
        // For example "login" becomes "usdk_login", while "usdk_login" and an empty event are left
        // unchanged.
        if (addPrefix && !TextUtils.isEmpty(event) && !event.startsWith("usdk_")) {
            event = ("usdk_" + event);
        }
        try {
            // A null args gets a fresh object; otherwise the caller's own JSONObject gains the
            // platform_app_id key.
            if (args == null) args = new JSONObject();
            args.put("platform_app_id", 3176);
        } catch (JSONException e) {
        }
        AppLog.onEventV3(event, args);
    }

    @Override
    public void onSessionStart(long timestamp, String sessionId) {
    }

    @Override
    public void onSessionTerminate(long timestamp, String sessionId, JSONObject eventV1) {

    }

    @Override
    public void onSessionBatchEvent(long timestamp, String sessionId, JSONObject bathEvent) {
        // Only batch events update the stored session id; start and terminate leave it as it was.
        this.sessionValue = sessionId;
    }

    public boolean isStandAlone() {
        return CloudConfigManager.getInstance().isStandAlone();
    }

    /**
     * True when the config says sdkType 1; false until init has set a config.
     */
    public static boolean isMSdk() {
        // The null checks let this run before init without throwing.
        return instance != null && instance.config != null && instance.config.sdkType == 1;
    }
}
