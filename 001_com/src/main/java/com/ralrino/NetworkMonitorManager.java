/*
 * Exposes one shared manager whose start call creates a NetworkChangeMonitor, and declares the
 * listener interface that monitor notifies.
 */
package com.ralrino;

import android.content.Context;
import android.support.annotation.MainThread;

/**
 * 网络监听管理器
 */
public class NetworkMonitorManager {

    // 单例模式
    public static NetworkMonitorManager getInstance() {
        // The holder class loads on the first call, so the instance is created lazily and exactly
        // once.
        return SingletonHolder.INSTANCE;
    }

    @MainThread
    public void start(Context context) {
        new NetworkChangeMonitor(context);
    }

    /**
     * 网络变化监听接口
     */
    public interface NetworkStateListener {
        void onConnected();

        void onDisconnected();
    }

    public static final class SingletonHolder {
        private static final NetworkMonitorManager INSTANCE = new NetworkMonitorManager();
    }

}
