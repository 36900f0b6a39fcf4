package com.ralrino;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bytedance.ttnet.hostmonitor.HostStatus;

/**
 * Hears connectivity changes once registered and turns each into a host status: reachable while a
 * network is connected, and whether the connection type differs from the last one seen. Keeps
 * the last status for those who ask later.
 */
public class HostStatusReceiver extends BroadcastReceiver {
    private volatile HostStatus lastStatus;
    private int lastType = -2;

    public void register(Context context) {
        if (context != null) {
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean reachable = info != null && info.isConnected();
        int type = info == null ? -1 : info.getType();
        boolean changed;
        synchronized (this) {
            changed = lastType != -2 && lastType != type;
            lastType = type;
        }
        onHostStatusChanged(new HostStatus(reachable, changed));
    }

    public void onHostStatusChanged(HostStatus status) {
        lastStatus = status;
    }

    public HostStatus getLastStatus() {
        return lastStatus;
    }
}
