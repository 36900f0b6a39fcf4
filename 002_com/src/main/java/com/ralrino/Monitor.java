package com.ralrino;

import android.app.Application;

/**
 * 性能监控模块
 */
public class Monitor {

    private Monitor() {
    }

    /**
     * 全局单例
     */
    public static class InstanceHolder {
        private InstanceHolder() {
        }

        private static final Monitor INSTANCE = new Monitor();
    }

    /**
     * The holder class defers creating the singleton until the first call, and class
     * initialization makes that thread-safe without locking.
     */
    public static Monitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 设置事件回调
     */
    public Monitor setEventListener(MonitorListener listener) {
        MonitorContext.getInstance().setEventListener(listener);
        return this;
    }

    /**
     * 设置场景回调
     */
    public Monitor setSceneListener(SceneListener listener) {
        MonitorContext.getInstance().setSceneListener(listener);
        return this;
    }

    /**
     * 初始化
     */
    public void initialize(Application application) {
        // Each call registers another set of lifecycle callbacks on the application, so call this
        // once.
        MonitorContext.getInstance().init(application);
    }

}
