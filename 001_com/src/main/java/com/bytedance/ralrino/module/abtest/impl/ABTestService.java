/*
 * Manages remote settings and experiment switches on top of SettingsManager. init keeps the
 * application and installs an activity tracker that refreshes settings each time the app returns
 * to the foreground, except the first time. It also registers a settings config provider and
 * schedules a repeating alarm that starts UpdateSettingsService. updateSettings needs a server
 * device id; it resolves the user identity from the live login or the last one saved in
 * preferences, then asks SettingsManager to fetch. Experiment registration, value reads and config
 * getters delegate to settings objects obtained from SettingsManager, and a registered listener
 * hears once about the next update.
 */
package com.bytedance.ralrino.module.abtest.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.news.common.settings.SettingsConfigProvider;
import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.ugame.framework.module.applog.AppLogContext;
import com.bytedance.ralrino.framework.module.util.SpUtil;
import com.bytedance.ralrino.module.abtest.api.ABSettingUpdateListener;
import com.bytedance.ralrino.module.abtest.api.CustomerServiceConfig;
import com.bytedance.ralrino.module.abtest.api.IABTestService;
import com.bytedance.ralrino.module.abtest.api.PayConfig;
import com.bytedance.ralrino.module.abtest.api.WebViewConfig;
import com.bytedance.ralrino.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData;
import com.ralrino.AlarmScheduler;
import com.ralrino.ServiceLocator;
import com.ralrino.SettingsManager;
import com.ralrino.SettingsUpdateListener;

import timber.log.Timber;

/**
 * description 管理和app配置有关的东西
 */
public class ABTestService implements IABTestService {

    /**
     * Set in init. updateSettings reads and writes shared preferences through it, so init must run
     * first.
     */
    private Application mApplication;

    /**
     * Cleared on the first foreground transition, so the tracker skips the fetch only for the
     * first foreground after init.
     */
    private boolean isFirstUpdate = true;          // 是否第一次拉取

    /**
     * Preference keys holding the last logged-in open id and create time, reused while the user is
     * logged out.
     */
    private static final String KEY_CACHE_USER_ID = "key_ab_cache_user_id";
    private static final String KEY_CACHE_USER_TIME = "key_ab_cache_user_create_time";

    /**
     * Holds at most one listener. A new registerListener replaces it, and it is cleared after it
     * fires once.
     */
    private ABSettingUpdateListener mABSettingUpdateListener;
    /**
     * Identity last resolved by updateSettings, taken from the live login or from the cached
     * preferences (empty string if none was ever saved). Exposed through getSdkOpenId and
     * getCreateTime.
     */
    private String mCacheSdkOpenId;
    private String mCacheCreateTime;

    /**
     * Non-null while the repeating alarm is scheduled, so repeated startObserve calls schedule it
     * only once.
     */
    private PendingIntent mPendingIntent;

    /**
     * description 初始化
     */
    @SuppressLint("NewApi")
    @Override
    public void init(Context context) {
        Timber.tag(TAG).v("init.");

        // Keeps the application context rather than the one passed in. The cast requires
        // getApplicationContext to return an Application.
        mApplication = (Application) context.getApplicationContext();
        // The tracker calls updateSettings(false) on each return to foreground after the first.
        mApplication.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        ServiceLocator.registerService(SettingsConfigProvider.class, new SettingsConfigProviderImpl());
        startObserve();
    }


    /**
     * description 定时拉取
     */
    private void startObserve() {
        if (mPendingIntent == null) {
            // The alarm targets UpdateSettingsService with the action "polling_action".
            // stopObserve passes the same 600, service class and action to cancel it, so these
            // values must change together.
            mPendingIntent = AlarmScheduler.scheduleRepeatingAlarm(SdkCoreData.getInstance().getAppContext(), 600, UpdateSettingsService.class, "polling_action");
        }
    }

    /**
     * description 停止定时拉取
     */
    private void stopObserve() {
        if (mPendingIntent != null) {
            AlarmScheduler.cancelAlarm(SdkCoreData.getInstance().getAppContext(), 600, UpdateSettingsService.class, "polling_action");
            mPendingIntent = null;
        }
    }

    /**
     * description 更新setting
     */
    @Override
    public void updateSettings(boolean immediate) {
        // Without a server device id the fetch is skipped entirely, and the cached identity fields
        // keep their previous values.
        if (TextUtils.isEmpty(AppLogContext.getInstance().getServerDeviceId())) {
            Timber.tag(TAG).v("perpare update Settings, but did is empty, ignore.");
            return;
        }

        String sdkOpenId = GameSdkConfig.getUniqueId();
        // Logged out: fall back to the identity saved at the last logged-in update. Before any
        // login, both reads return the empty default.
        if (TextUtils.isEmpty(sdkOpenId)) {//来自未登录状态
            String cacheSdkOpenId = SpUtil.getSharedPreferences(KEY_CACHE_USER_ID, mApplication, "");
            String cacheCreateTime = SpUtil.getSharedPreferences(KEY_CACHE_USER_TIME, mApplication, "");
            mCacheSdkOpenId = cacheSdkOpenId;
            mCacheCreateTime = cacheCreateTime;
            Timber.tag(TAG).v("sdkOpenId and createTime is empty, cache sdkOpenId: %s, cache createTime: %s.", cacheSdkOpenId, cacheCreateTime);

        } else {//来自登陆状态
            // Logged in: the live identity replaces the cached one in memory and in preferences,
            // so a later logged-out update reuses it.
            mCacheSdkOpenId = sdkOpenId;
            mCacheCreateTime = GameSdkConfig.getUserCreateTime();

            SpUtil.setSharedPreferences(KEY_CACHE_USER_ID, mCacheSdkOpenId, mApplication);
            SpUtil.setSharedPreferences(KEY_CACHE_USER_TIME, mCacheCreateTime, mApplication);
            Timber.tag(TAG).v("cache sdkOpenId and crreateTime. sdkOpenId: %s, createTime: %s.", sdkOpenId, mCacheCreateTime);
        }

        Timber.tag(TAG).v("==== update Settings. immediately:" + immediate);
        // immediate is passed through unchanged. The foreground path passes false, and a new
        // experiment registration passes true.
        SettingsManager.updateSettings(immediate);
    }

    /**
     * description 注册开关
     *
     * @param key          后端传入key
     * @param desc         开关描述
     * @param testValue    灰度测试的开关状态
     * @param defaultValue 默认开关的状态
     */
    @Override
    public void registerExperiment(String key, String desc, String testValue, String defaultValue) {
        // register returns false for a key that is already registered, so only the first
        // registration of a key triggers a fetch.
        boolean result = SettingsManager.obtain(GsdkABTestSettings.class).register(key, desc, testValue, defaultValue);
        if (result) {
            Timber.tag(TAG).v("register experiment, key = " + key);
            // result is true here, so this requests an immediate update. Until it lands,
            // getExperimentValue returns the registered default.
            updateSettings(result);
        } else {
            Timber.tag(TAG).v(String.format("the key: %s has been registered.", key));
        }
    }

    /**
     * description 注册自定义监听器
     */
    @Override
    public void registerListener(ABSettingUpdateListener listener) {
        Timber.tag(TAG).v("register ABSettingUpdateListener.");
        mABSettingUpdateListener = listener;
        // The wrapper listener unregisters itself after its first callback, so a listener sees
        // only the next update. Calling registerListener again rearms it.
        SettingsManager.registerListener(mSettingsUpdateListener, false);
    }

    /**
     * description 获取Experiment的值
     */
    @Override
    public String getExperimentValue(String key) {
        // Each read records an exposure for the key and returns the stored server value, else the
        // registered default, else null.
        return SettingsManager.obtain(GsdkABTestSettings.class).getValue(key);
    }

    /**
     * description 获取webview设置
     */
    @Override
    public WebViewConfig getWebViewSettings() {
        return SettingsManager.obtain(UnionSdkSettings.class).webViewConfig();
    }

    /**
     * description 获取pay配置
     */
    @Override
    public PayConfig getPaySettings() {
        return SettingsManager.obtain(UnionSdkSettings.class).payConfig();
    }

    @Override
    public CustomerServiceConfig getCustomerServiceConfig() {
        return SettingsManager.obtain(UnionSdkSettings.class).customerServiceConfig();
    }

    Context getApplicationContext() {
        return mApplication;
    }

    public String getSdkOpenId() {
        return mCacheSdkOpenId;
    }

    public String getCreateTime() {
        return mCacheCreateTime;
    }

    /**
     * description 自定义setting监听器
     */
    private SettingsUpdateListener mSettingsUpdateListener = new SettingsUpdateListener() {
        @Override
        public void onSettingsUpdated(SettingsData settingsData) {
            // The user listener is nulled after one call, so a later update notifies nobody unless
            // registerListener is called again.
            if (mABSettingUpdateListener != null) {
                mABSettingUpdateListener.onSettingUpdate();
                mABSettingUpdateListener = null;
            }
            // 更新监听只生效1次
            SettingsManager.unregisterListener(this);
        }
    };


    /**
     * description Activity声明周期监听器
     */
    @SuppressLint("NewApi")
    public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
        /**
         * Counts activities that are started and not yet stopped. The app counts as foreground
         * while this is above zero.
         */
        private int startedCount;

        private ActivityLifecycleTracker() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // A count of zero before this start means the app is coming to the foreground.
            // Example: A starts (0 to 1, fetch unless first), B starts (2), A stops (1), B stops
            // (0, background), then A starts again from 0 and fetches.
            if (startedCount <= 0) {
                Timber.tag(TAG).v("app is in foreground.");

                if (!isFirstUpdate) {
                    boolean update = false;
                    updateSettings(update);
                }
                isFirstUpdate = false;
                startedCount = 0;
            }
            startedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            // Clamping at zero keeps an unmatched stop from driving the count negative, which
            // would hide the next foreground transition.
            if (startedCount <= 0) {
                Timber.tag(TAG).v("app is in background.");

                startedCount = 0;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }


}
