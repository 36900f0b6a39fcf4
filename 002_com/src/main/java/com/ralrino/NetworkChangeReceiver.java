/*
 * Turns each connectivity broadcast into a connected or disconnected flag and passes it to the
 * NetworkChangeManager that created it, which fans it out to its listeners.
 */
package com.ralrino;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class NetworkChangeReceiver extends BroadcastReceiver {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * May be null, and then broadcasts are ignored.
     */
    private NetworkChangeManager listener;

    public NetworkChangeReceiver(NetworkChangeManager manager) {
        this.listener = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, "61e60ff9278b6a6564f97d37d380a9ef").isSupported) {
            return;
        }
        // "connectivity" is the service name of ConnectivityManager; a null manager means no
        // notification at all.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager == null) {
            return;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Disconnected means no active network, or one that is not available or not connected;
        // only an active, available and connected network reports true.
        if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable() || !activeNetworkInfo.isConnected()) {
            NetworkChangeManager manager = this.listener;
            if (manager == null) {
                return;
            }
            manager.notifyListeners(false);
            return;
        }
        NetworkChangeManager manager = this.listener;
        if (manager == null) {
            return;
        }
        manager.notifyListeners(true);
    }

    public interface NetworkChangeListener {
        void onNetworkChanged(boolean connected);
    }
}
