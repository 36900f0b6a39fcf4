/*
 * Keeps one connectivity broadcast receiver registered for many listeners and passes each connect
 * or disconnect to all of them. register adds a listener and registers the shared
 * NetworkChangeReceiver on the first non-null context; the receiver calls notifyListeners, which
 * copies the list and calls each listener outside the lock. unregister removes the receiver
 * through the stored context and drops the listener. register, unregister and the list copy all
 * lock on the single instance.
 */
package com.ralrino;

import android.content.Context;
import android.content.IntentFilter;

import com.bytedance.ugame.framework.module.network.log.timber.Timber;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class NetworkChangeManager {
    public static final String ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    public static ChangeQuickRedirect changeQuickRedirect;
    private static volatile NetworkChangeManager instance;
    /**
     * A plain list guarded by this instance's lock; a listener registered twice stays in twice and
     * is notified twice.
     */
    private List<NetworkChangeReceiver.NetworkChangeListener> listeners = new ArrayList();
    private NetworkChangeReceiver receiver;
    private Context registeredContext;

    public static NetworkChangeManager getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "e5839d1679e037ca332f27d4fbd69b73");
        if (proxy.isSupported) {
            return (NetworkChangeManager) proxy.result;
        }
        if (instance == null) {
            synchronized (NetworkChangeManager.class) {
                if (instance == null) {
                    instance = new NetworkChangeManager();
                }
            }
        }
        return instance;
    }

    private NetworkChangeManager() {
        // The receiver keeps a reference back to this manager so its broadcasts reach
        // notifyListeners.
        this.receiver = new NetworkChangeReceiver(this);
    }

    public synchronized void register(Context context, NetworkChangeReceiver.NetworkChangeListener networkChangeListener) {
        if (PatchProxy.proxy(new Object[]{context, networkChangeListener}, this, changeQuickRedirect, false, "b7e93d6c1652788d2d3811e8772eb914").isSupported) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // The listener is added even when context is null, so it gets events only once some call
        // has registered the receiver.
        this.listeners.add(networkChangeListener);
        if (context != null && this.registeredContext == null) {
            // Only the first call with a context registers the receiver; later calls share it.
            if (this.receiver == null) {
                // unregister sets the receiver to null, so a register after an unregister builds a
                // new one here.
                this.receiver = new NetworkChangeReceiver(this);
            }
            context.registerReceiver(this.receiver, intentFilter);
            this.registeredContext = context;
            Timber.tag("gsdk_cloud").d("注册网络广播监听器");
        }
    }

    public synchronized void unregister(Context context, NetworkChangeReceiver.NetworkChangeListener networkChangeListener) {
        if (PatchProxy.proxy(new Object[]{context, networkChangeListener}, this, changeQuickRedirect, false, "b7c1f288f450490eb9b057d2c59481b1").isSupported) {
            return;
        }
        // The stored context is used to unregister, so the passed context only has to be non-null;
        // afterwards the next register call with a context registers again.
        if (context != null && this.receiver != null && this.registeredContext != null) {
            this.registeredContext.unregisterReceiver(this.receiver);
            this.registeredContext = null;
            this.receiver = null;
            Timber.tag("gsdk_cloud").d("网络广播监听器unRegist");
        }
        // remove takes out one occurrence, so a listener added twice needs two unregister calls.
        if (this.listeners.contains(networkChangeListener)) {
            this.listeners.remove(networkChangeListener);
        }
    }

    public void notifyListeners(boolean connected) {
        if (PatchProxy.proxy(new Object[]{new Byte(connected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "54fce9601eff061b38eecb31f3b00596").isSupported) {
            return;
        }
        List<NetworkChangeReceiver.NetworkChangeListener> snapshot;
        // Copying under the lock lets listeners register or unregister from inside
        // onNetworkChanged without changing the list being looped over.
        synchronized (this) {
            snapshot = new ArrayList<NetworkChangeReceiver.NetworkChangeListener>(this.listeners);
        }
        for (NetworkChangeReceiver.NetworkChangeListener networkChangeListener : snapshot) {
            networkChangeListener.onNetworkChanged(connected);
        }
    }
}
