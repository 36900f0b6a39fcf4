/*
 * Watches connectivity and, on each change, reports it to EventReporter2 and then to every
 * NetworkStateListener in the list. On API 21 and later a ConnectivityManager network callback is
 * registered; below that, a broadcast receiver for connectivity-change intents. Both paths feed
 * notifyListeners with a connected flag. Registration happens once, in the constructor.
 */
package com.ralrino;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

public class NetworkChangeMonitor {

    private List<NetworkMonitorManager.NetworkStateListener> listeners = new ArrayList<>();
    /**
     * Only one of these two is set, depending on the SDK check in the constructor.
     */
    private NetworkCallbackListener networkCallback = null; // Android 5.0以上 网络变化回调
    private ConnectivityReceiver connectivityReceiver = null; // Android 5.0以下 网络变化广播

    /**
     * 网络变化监听器
     */
    public NetworkChangeMonitor(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            registerNetworkCallback(context);
        } else {
            registerLegacyReceiver(context);
        }
    }

    /**
     * 注册旧版网络监听广播
     */
    private void registerLegacyReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        connectivityReceiver = new ConnectivityReceiver();
        context.registerReceiver(connectivityReceiver, filter);
    }

    /**
     * 注册新版网络监听回调
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void registerNetworkCallback(Context context) {
        networkCallback = new NetworkCallbackListener();
        // A request built with no capabilities or transports matches any network, so onAvailable
        // and onLost fire for each network, not only the default one.
        NetworkRequest request = new NetworkRequest.Builder().build();

        // 注册回调
        ConnectivityManager connManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the service is unavailable, no callback is registered and no changes are ever
        // reported.
        if (connManager != null) {
            connManager.registerNetworkCallback(request, networkCallback);
        }
    }

    /**
     * 通知所有监听器网络变化
     */
    private void notifyListeners(boolean isConnected) {
        if (isConnected) {
            // Passes 2 when connected and 3 when lost, before any listener runs.
            EventReporter2.reportFlush(2L);
        } else {
            EventReporter2.reportFlush(3L);
        }

        // Listeners run in list order on the thread that delivered the system event.
        for (NetworkMonitorManager.NetworkStateListener listener : listeners) {
            if (isConnected) {
                listener.onConnected();
            } else {
                listener.onDisconnected();
            }
        }
    }

    /**
     * Android 5.0 以下版本的监听器
     */
    public class ConnectivityReceiver extends BroadcastReceiver {
        private ConnectivityReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's extras are not used. The active network is queried instead, so each
            // broadcast reports the state at that moment.
            if (NetworkUtils.isNetworkAvailable(context)) {
                notifyListeners(true);
            } else {
                notifyListeners(false);
            }
        }
    }

    /**
     * Android 5.0 及以上版本的回调
     */
    @RequiresApi(21)
    public class NetworkCallbackListener extends ConnectivityManager.NetworkCallback {

        private NetworkCallbackListener() {
        }

        @Override
        public void onAvailable(@NonNull Network network) {
            notifyListeners(true);
        }

        @Override
        public void onLost(@NonNull Network network) {
            // With several networks up, losing one still reports a disconnect even though another
            // stays connected.
            notifyListeners(false);
        }
    }

}
