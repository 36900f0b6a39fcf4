/*
 * Process-wide entry point that sets up logging and hands start-up, events, language changes and
 * component lookups to services obtained from the ServiceManager. getInstance lazily creates the
 * single engine; init must run before the service relies on its configuration, and later init
 * calls return at once. onEvent, changeLanguage and getComponent do not check whether init has
 * run.
 */
package com.bytedance.ugame.core;

import android.app.Application;
import android.content.Context;

import com.bytedance.ralrino.framework.module.callback.ICallback;
import com.bytedance.ugame.framework.module.network.log.ReleaseTree;
import com.bytedance.ugame.framework.module.network.log.ThreadAwareDebugTree;
import com.bytedance.ugame.framework.module.network.log.timber.Timber;
import com.bytedance.ralrino.framework.module.spi.ServiceManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONObject;

/**
 * SDK入口
 */
public class SdkEngine {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set to true only after the engine service's init returns, so if that call throws the flag
     * stays false and init can be retried.
     */
    private static boolean sInit = false;
    /**
     * volatile so the double-checked locking in getInstance never publishes a half-built engine to
     * another thread.
     */
    private static volatile SdkEngine sInstance;

    private SdkEngine() {
    }

    public static SdkEngine getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "02695ceb8c7f779e8cb72e898f3494bc");
        if (result.isSupported) {
            return (SdkEngine) result.result;
        }
        if (sInstance == null) {
            synchronized (SdkEngine.class) {
                if (sInstance == null) {
                    sInstance = new SdkEngine();
                }
            }
        }
        return sInstance;
    }

    public void init(Application application,
                     SdkConfig config,
                     ICallback<SdkEngineCallback> initCallback) {
        if (PatchProxy.proxy(new Object[]{application, config, initCallback}, this, changeQuickRedirect, false,
                "f685d6379812506ac3853d54285f5378").isSupported) {
            return;
        }
        if (sInit) {
            // 防止重复初始化
            return;
        }

        // 初始化日志
        if (0 == Timber.treeCount()) {
            // Trees are planted only when none exist, so a host app that already planted its own
            // keeps it and repeated planting is avoided; mIsDebug picks a thread-aware debug tree,
            // otherwise a release tree.
            if (config.mIsDebug) {
                Timber.plant(new ThreadAwareDebugTree());
            } else {
                Timber.plant(new ReleaseTree());
            }
        }
        ISdkEngineService sdkEngineService = ServiceManager.get().getService(ISdkEngineService.class);
        // The callback is passed through untouched; reporting success or failure to it is the
        // service's job.
        sdkEngineService.init(application, config, initCallback);
        sInit = true;
    }

    public <T> T getComponent(Class<T> tClass) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tClass}, this, changeQuickRedirect, false,
                "f5b3a90c4b5fa3db508eac58d8b9a241");
        if (result.isSupported) {
            return (T) result.result;
        }
        // Returns whatever the ServiceManager has for the class; no init check happens here.
        return ServiceManager.get().getService(tClass);
    }

    public void onEvent(String event, JSONObject extra) {
        if (PatchProxy.proxy(new Object[]{event, extra}, this, changeQuickRedirect, false,
                "351fa2ffb2082f93f78d46952d89310f").isSupported) {
            return;
        }
        ISdkEngineService sdkEngineService = ServiceManager.get().getService(ISdkEngineService.class);
        sdkEngineService.onEvent(event, extra);
    }

    public void changeLanguage(Context context, String language) {
        if (PatchProxy.proxy(new Object[]{context, language}, this, changeQuickRedirect, false,
                "725e54ed704a0e18e1e8f2e5ddcbf2cc").isSupported) {
            return;
        }
        ISdkEngineService sdkEngineService = ServiceManager.get().getService(ISdkEngineService.class);
        sdkEngineService.changeLanguage(context, language);
    }
}
