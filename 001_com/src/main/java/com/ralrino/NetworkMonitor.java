/*
 * Keeps a list of ConnectivityListener callbacks and one ConnectivityReceiver for
 * connectivity-change broadcasts; the receiver calls notifyListeners, which passes the connected
 * flag to each listener in registration order. registerListener adds a listener and registers the
 * receiver with the given context. unregisterListener removes a listener and unregisters the
 * receiver only once the list is empty, then drops it so a later registration builds a new one.
 * Both are synchronized on the single instance that getInstance creates lazily.
 */
package com.ralrino;

import android.content.Context;
import android.content.IntentFilter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * @brief 用于监听当前网络状态变化
 */
public class NetworkMonitor {

    public static ChangeQuickRedirect changeQuickRedirect;
    private ConnectivityReceiver receiver;
    /**
     * Keeps registration order and duplicates; each remove call takes out one occurrence.
     */
    private List<ConnectivityReceiver.ConnectivityListener> list = new ArrayList<>();

    /**
     * Action of the system connectivity-change broadcast that the receiver is registered for.
     */
    public static final String ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    private static NetworkMonitor instance; 

    public static NetworkMonitor getInstance(){
        PatchProxyResult patchRedirectResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 7164);
        if (patchRedirectResult.isSupported) {
            return (NetworkMonitor) patchRedirectResult.result;
        }
        if (instance == null) {
            synchronized (NetworkMonitor.class) {
                if (instance == null) {
                    instance = new NetworkMonitor();
                }
            }
        }
        return instance;
    }

    private NetworkMonitor(){
        receiver  = new ConnectivityReceiver(this);
    }

    public synchronized void registerListener(Context context, ConnectivityReceiver.ConnectivityListener connectivityListener) {
        if (PatchProxy.proxy(new Object[]{context, connectivityListener}, this, changeQuickRedirect, false, 7165).isSupported) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION);
        list.add(connectivityListener);
        // The field is null after unregisterListener released the receiver, so a fresh one is made
        // before registering.
        if (receiver == null) {
            receiver = new ConnectivityReceiver(this);
        }
        // With a null context the listener is still added to the list, but no broadcast
        // registration happens.
        if (context != null) {
            context.registerReceiver(receiver, intentFilter);
            Timber.tag("gsdk_cloud").d("注册网络广播监听器");
        }
    }

    public synchronized void unregisterListener(Context context, ConnectivityReceiver.ConnectivityListener connectivityListener){
        if (PatchProxy.proxy(new Object[]{context, connectivityListener}, this, changeQuickRedirect, false, 7166).isSupported) {
            return;
        }
        if (list.contains(connectivityListener)){
            list.remove(connectivityListener);
        }

        // The receiver is unregistered only when the last listener is gone and a context is
        // supplied; with a null context it stays registered and the field is kept.
        if (context != null && receiver != null && list.isEmpty()){
            context.unregisterReceiver(receiver);
            receiver = null;
            Timber.tag("gsdk_cloud").d("网络广播监听器unRegist");
        }
    }

    /**
     * Called from ConnectivityReceiver.onReceive; every listener in the list gets the same flag.
     */
    public void notifyListeners(boolean connected){
        if (PatchProxy.proxy(new Object[]{new Byte(connected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 7167).isSupported) {
            return;
        }
        for (ConnectivityReceiver.ConnectivityListener connectivityListener : list){
            connectivityListener.onConnectivityChanged(connected);
        }
    }
}
