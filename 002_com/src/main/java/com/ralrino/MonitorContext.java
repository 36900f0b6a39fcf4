/*
 * Process-wide holder for the monitoring configuration, the event and scene listeners, the
 * application context and a main-thread handler, which other monitoring classes reach through
 * getInstance. init stores the context and registers activity lifecycle callbacks that forward
 * onActivityCreated and onActivityPaused to one LifeCycleObserver, which drives first-screen
 * measurement; the other callbacks do nothing. setConfig also swaps the global logger according to
 * the configured log level.
 */
package com.ralrino;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Monitor组件上下文
 */
public class MonitorContext {

    /**
     * Defaults apply until setConfig is called. The event listener likewise starts as a plain
     * MonitorListener, so getEventListener returns non-null unless null was set.
     */
    private MonitorConfig2 config = new MonitorConfigBuilder().build();// 默认配置
    private MonitorListener eventListener = new MonitorListener();
    private SceneListener sceneListener;
    private Context mContext;

    private Handler mMainHandler;
    private LifeCycleObserver lifeCycleObserver = new LifeCycleObserver();

    public static class InstanceHolder {
        private InstanceHolder() {
        }

        private static final MonitorContext INSTANCE = new MonitorContext();
    }

    public static MonitorContext getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private MonitorContext() {
    }

    /**
     * 设置Monitor配置
     */
    public MonitorContext setConfig(MonitorConfig2 config) {
        this.config = config;
        // A log level above 0 installs a VerboseLogger at that level. A level of 0 or below
        // installs a SilentLogger.
        if (config.logLevel > 0) {
            MonitorLogger logger = new VerboseLogger();
            logger.setLevel(config.logLevel);
            LoggerManager.setLogger(logger);
        } else {
            LoggerManager.setLogger(new SilentLogger());
        }
        return this;
    }

    /**
     * 设置事件监听器
     */
    public void setEventListener(MonitorListener listener) {
        this.eventListener = listener;
    }

    /**
     * 设置场景监听器
     */
    public void setSceneListener(SceneListener listener) {
        this.sceneListener = listener;
    }


    /**
     * 获取配置
     */
    public MonitorConfig2 getConfig() {
        return config;
    }

    /**
     * 获取事件监听器
     */
    public MonitorListener getEventListener() {
        return this.eventListener;
    }

    /**
     * 获取场景监听器
     */
    public SceneListener getSceneListener() {
        return this.sceneListener;
    }

    public Context getContext() {
        return mContext;
    }

    public Handler getMainHandler() {
        // Created on first use on the main looper, so work posted to it runs on the UI thread.
        if (null == mMainHandler) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        return mMainHandler;
    }

    public void start() {
    }

    public void init(Context appContext) {
        // The cast below requires the application context to be an Application, or it throws
        // ClassCastException. Calling init again registers another set of callbacks, so each
        // activity would then be handled more than once.
        this.mContext = appContext;
        ((Application) this.mContext.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                lifeCycleObserver.onActivityCreated(activity, savedInstanceState);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
                lifeCycleObserver.onActivityPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

        });
    }
}
