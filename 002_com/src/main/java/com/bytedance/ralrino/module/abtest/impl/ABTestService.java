/*
 * Implements the A/B test service on top of SettingsManager. init stores the Application, installs
 * an activity tracker that spots returns to the foreground, registers the settings config provider
 * and starts polling through UpdateSettingsService. updateSettings forwards a request only once a
 * server device id exists, and first caches the user's open id and creation time in memory and in
 * shared preferences. Experiments are registered into GsdkABTestSettings and read back through it;
 * the web view, pay and customer service configs come from UnionSdkSettings. A single listener can
 * be registered and is told about the next settings update.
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
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralrino.SettingsManager;
import com.ralrino.ServiceRegistry;
import com.ralrino.SettingsUpdateListener;
import com.ralrino.PollingScheduler;

import timber.log.Timber;

public class ABTestService implements IABTestService {

    /**
     * Shared preference keys holding the last known user id and creation time, read back by
     * updateSettings when GameSdkConfig has no user id.
     */
    private static final String KEY_CACHE_USER_ID = "key_ab_cache_user_id";
    private static final String KEY_CACHE_USER_TIME = "key_ab_cache_user_create_time";

    /**
     * Set in init; updateSettings and getApplicationContext read it, so they see the Application
     * only after init has run.
     */
    private Application mApplication;
    /**
     * Non-null while polling is active; startObserve and stopObserve test it so that each starts
     * or stops polling only when the state actually changes.
     */
    private PendingIntent mPendingIntent;
    /**
     * Called at most once: the settings listener clears it after calling it, and a new
     * registerListener call replaces any one still pending.
     */
    private ABSettingUpdateListener mABSettingUpdateListener;

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 是否是任务第一次更新Settings
     * 第一次进入前台时不触发更新
     */
    private boolean isFirstUpdate = true;
    /**
     * After one update the listener unregisters itself, so every registerListener call, which
     * registers it again, leads to a single notification.
     */
    private SettingsUpdateListener mSettingsUpdateListener = new SettingsUpdateListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onSettingsUpdate(SettingsData settingsData) {
            if (PatchProxy.proxy(new Object[]{settingsData}, this, changeQuickRedirect, false, 6772).isSupported) {
                return;
            }
            if (mABSettingUpdateListener != null) {
                mABSettingUpdateListener.onSettingUpdate();
                mABSettingUpdateListener = null;
            }
            SettingsManager.unregisterListener(this);
        }
    };

    /**
     * The user id and creation time of the latest accepted updateSettings call, returned by
     * getSdkOpenId and getCreateTime; both stay null until a call gets past the device id check.
     */
    private String mCacheSdkOpenId;
    private String mCacheCreateTime;

    @SuppressLint("NewApi")
    @Override
    public void init(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 6762).isSupported) {
            return;
        }
        Timber.tag("{IABTestService}").v("init.");
        // SettingsConfigProviderImpl reads this field through getApplicationContext, so it is set
        // before the provider is registered two steps later.
        mApplication = (Application) context.getApplicationContext();
        mApplication.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        ServiceRegistry.register(SettingsConfigProvider.class, new SettingsConfigProviderImpl());
        startObserve();
    }

    private void startObserve() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6763).isSupported) {
            return;
        }
        if (mPendingIntent == null) {
            // stopObserve passes the same context, 600, service class and action string; keep the
            // two calls in step when changing either.
            mPendingIntent = PollingScheduler.startPolling(SdkCoreData.getInstance().getAppContext(), 600, UpdateSettingsService.class, "polling_action");
        }
    }

    private void stopObserve() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6764).isSupported) {
            return;
        }
        if (mPendingIntent != null) {
            PollingScheduler.stopPolling(SdkCoreData.getInstance().getAppContext(), 600, UpdateSettingsService.class, "polling_action");
            mPendingIntent = null;
        }
    }

    @Override
    public void updateSettings(boolean immediately) {
        if (PatchProxy.proxy(new Object[]{new Byte(immediately ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6765).isSupported) {
            return;
        }
        // 如果设备没有注册，所以Settings里面没有did，那么直接丢弃当前的请求
        if (TextUtils.isEmpty(AppLogContext.getInstance().getServerDeviceId())) {
            Timber.tag("{IABTestService}").v("perpare update Settings, but did is empty, ignore.");
            return;
        }
        // With a current user id, that id and its creation time are cached and saved. Without one,
        // the last saved pair is loaded into the cache, using an empty default for any value never
        // saved.
        String sdkOpenId = GameSdkConfig.getUniqueId();
        if (TextUtils.isEmpty(sdkOpenId)) {
            sdkOpenId = SpUtil.getSharedPreferences(KEY_CACHE_USER_ID, mApplication, "");
            String createTime = SpUtil.getSharedPreferences(KEY_CACHE_USER_TIME, mApplication, "");
            mCacheSdkOpenId = sdkOpenId;
            mCacheCreateTime = createTime;
            Timber.tag("{IABTestService}").v("sdkOpenId and createTime is empty, cache sdkOpenId: %s, cache createTime: %s.", sdkOpenId, createTime);
        } else {
            mCacheSdkOpenId = sdkOpenId;
            mCacheCreateTime = GameSdkConfig.getUserCreateTime();
            SpUtil.setSharedPreferences(KEY_CACHE_USER_ID, mCacheSdkOpenId, mApplication);
            SpUtil.setSharedPreferences(KEY_CACHE_USER_TIME, mCacheCreateTime, mApplication);
            Timber.tag("{IABTestService}").v("cache sdkOpenId and crreateTime. sdkOpenId: %s, createTime: %s.", mCacheSdkOpenId, mCacheCreateTime);
        }
        Timber.tag("{IABTestService}").v("==== update Settings. immediately:" + immediately);
        // The cache is filled before the request goes out, so getSdkOpenId and getCreateTime
        // already return this call's values while the update runs.
        SettingsManager.updateSettings(immediately);
    }

    @Override
    public void registerExperiment(String key, String desc, String controlValue, String experimentValue) {
        if (PatchProxy.proxy(new Object[]{key, desc, controlValue, experimentValue}, this, changeQuickRedirect, false, 6766).isSupported) {
            return;
        }
        // register returns false for a key it already holds, so only a newly added experiment
        // triggers an immediate update: registering "k" twice requests one update.
        boolean result = SettingsManager.obtain(GsdkABTestSettings.class).register(key, desc, controlValue, experimentValue);
        if (result) {
            Timber.tag("{IABTestService}").v("register experiment, key = " + key);
            updateSettings(result);
        } else {
            Timber.tag("{IABTestService}").v(String.format("the key: %s has been registered.", key));
        }
    }

    @Override
    public void registerListener(ABSettingUpdateListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 6767).isSupported) {
            return;
        }
        Timber.tag("{IABTestService}").v("register ABSettingUpdateListener.");
        // Only one listener is held, so a second call before the next update replaces the first,
        // which is then never notified.
        mABSettingUpdateListener = listener;
        SettingsManager.registerListener(mSettingsUpdateListener, false);
    }

    @Override
    public String getExperimentValue(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 6768);
        if (result.isSupported) {
            return (String) result.result;
        }

        // Marks the key as exposed and returns its stored value, or the registered experiment
        // value if nothing is stored yet.
        return SettingsManager.obtain(GsdkABTestSettings.class).getValue(key);
    }

    @Override
    public WebViewConfig getWebViewSettings() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6769);
        if (result.isSupported) {
            return (WebViewConfig) result.result;
        }
        return SettingsManager.obtain(UnionSdkSettings.class).webViewConfig();
    }

    @Override
    public PayConfig getPaySettings() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6770);
        if (result.isSupported) {
            return (PayConfig) result.result;
        }
        return SettingsManager.obtain(UnionSdkSettings.class).payConfig();
    }

    @Override
    public CustomerServiceConfig getCustomerServiceConfig() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6771);
        if (result.isSupported) {
            return (CustomerServiceConfig) result.result;
        }
        return SettingsManager.obtain(UnionSdkSettings.class).customerServiceConfig();
    }

    /**
     * Package-private so SettingsConfigProviderImpl can build its config from the Application
     * stored in init; returns null before init.
     */
    Context getApplicationContext() {
        return mApplication;
    }

    public String getSdkOpenId() {
        return mCacheSdkOpenId;
    }

    public String getCreateTime() {
        return mCacheCreateTime;
    }

    @SuppressLint("NewApi")
    public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
        public static ChangeQuickRedirect changeQuickRedirect;
        private int activityCount;

        private ActivityLifecycleTracker() {

        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 6773).isSupported) {
                return;
            }
            // A count of zero or less means no activity was started, so this start brings the app
            // to the foreground. Trace: the first start after init only clears isFirstUpdate; once
            // every activity has stopped, the next start calls updateSettings(false).
            if (activityCount <= 0) {
                Timber.tag("{IABTestService}").v("app is in foreground.");
                if (!isFirstUpdate) {
                    boolean immediately = false;
                    updateSettings(immediately);
                }
                isFirstUpdate = false;
                // Resetting before the increment leaves the count at exactly 1 after a foreground
                // entry, whatever the earlier count was.
                activityCount = 0;
            }
            activityCount++;
        }


        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 6774).isSupported) {
                return;
            }
            // Clamping at zero keeps stray stops from driving the count negative, for example
            // stops of activities that started before init registered this tracker.
            activityCount--;
            if (activityCount <= 0) {
                activityCount = 0;
                Timber.tag("{IABTestService}").v("app is in background.");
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
