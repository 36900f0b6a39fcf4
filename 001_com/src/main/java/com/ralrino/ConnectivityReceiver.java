/*
 * Turns each connectivity broadcast into one connected or disconnected flag and pushes it through
 * the NetworkMonitor given at construction, which passes it on to its registered
 * ConnectivityListener callbacks. NetworkMonitor creates this receiver and registers it, so its
 * lifetime follows that monitor's listener list.
 */
package com.ralrino;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ConnectivityReceiver extends BroadcastReceiver {

    public static ChangeQuickRedirect changeQuickRedirect;
    private NetworkMonitor monitor;

    public ConnectivityReceiver(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // If the Robust PatchProxy reports this call as supported, the patch handles the broadcast
        // and the body below is skipped.
        if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 7168).isSupported) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.
                CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            // Connected means an active network that is both available and connected; no active
            // network counts as disconnected, while a null ConnectivityManager notifies nobody.
            if (info != null && info.isAvailable() && info.isConnected()) {
                if (monitor != null) {
                    monitor.notifyListeners(true);
                }
            } else {
                if (monitor != null) {
                    monitor.notifyListeners(false);
                }
            }
        }
    }

    /**
     * Implemented by callers of NetworkMonitor.registerListener, which get the flag on every
     * broadcast.
     */
    public interface ConnectivityListener {
        public void onConnectivityChanged(boolean connected);
    }

}
