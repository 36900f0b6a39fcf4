/*
 * Keeps one binding from this app to a remote service reached through IAidlService and forwards
 * AidlMsg requests to it. The service action, the expected service package and the caller package
 * are read once from the download settings. init resolves exactly one matching service and binds
 * to it, and the ServiceConnection callbacks set or clear mServerClient under syncObject. doAction
 * sends directly while connected and otherwise queues the request, which onServiceConnected
 * flushes through doCachedRequest before notifying listeners; onDestroy unbinds and drops
 * listeners and queued requests.
 */
package com.ss.android.downloadlib.am.m2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.socialbase.appdownloader.util.DecryptUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AidlClient {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * These three are filled on the first init from settings. An empty ACTION is the signal that
     * they have not been loaded yet.
     */
    private static String ACTION = "";
    private static String MARKET = "";
    private static String PACKAGE = "";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile AidlClient mInstance;
    private Context mContext;
    public final List<OnServiceConnectedChangeListener> mServiceConnectedChangeListeners = new ArrayList();
    /**
     * volatile because init reads it without holding syncObject; both connection callbacks reset
     * it to false.
     */
    private volatile boolean bindingService = false;
    private boolean bindWaivePriority = false;
    private boolean bSupportAidl = true;
    /**
     * Both callbacks take syncObject, so they cannot interleave with doAction's check of
     * mServerClient and its queueing.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            if (!PatchProxy.proxy(new Object[]{componentName, iBinder}, this, changeQuickRedirect, false, "d32ab2589ef9ccd58cf9922ba4657c13").isSupported) {
                synchronized (AidlClient.this.syncObject) {
                    AidlClient.this.setBindingService(false);
                    AidlClient.this.mServerClient = IAidlService.Stub.asInterface(iBinder);
                    // Queued requests are sent before listeners hear onConnected, so replayed
                    // requests go out ahead of anything a listener sends in response.
                    AidlClient.this.doCachedRequest();
                    for (OnServiceConnectedChangeListener listener : AidlClient.this.mServiceConnectedChangeListeners) {
                        listener.onConnected();
                    }
                }
            }
        }

        public void onServiceDisconnected(ComponentName componentName) {
            if (!PatchProxy.proxy(new Object[]{componentName}, this, changeQuickRedirect, false, "f8d2fb672f5617acba21898dc652d4ce").isSupported) {
                synchronized (AidlClient.this.syncObject) {
                    AidlClient.this.setBindingService(false);
                    // After a disconnect, later doAction calls queue again and try to rebind
                    // through init.
                    AidlClient.this.mServerClient = null;
                    for (OnServiceConnectedChangeListener listener : AidlClient.this.mServiceConnectedChangeListeners) {
                        listener.onDisConnected();
                    }
                }
            }
        }
    };
    private String mSourceInfo = "";
    public IAidlService mServerClient;
    /**
     * Requests waiting for a connection, in arrival order, each paired with its callback.
     */
    private final List<Pair<AidlMsg, ICallback>> mRequestCache = new ArrayList();
    public final Object syncObject = new Object();

    public interface OnServiceConnectedChangeListener {
        void onConnected();

        void onDisConnected();
    }

    private AidlClient() {
    }

    public static AidlClient getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, "811bcb767ac63af6f9b6bed510968c14");
        if (proxy.isSupported) {
            return (AidlClient) proxy.result;
        }
        if (mInstance == null) {
            synchronized (AidlClient.class) {
                if (mInstance == null) {
                    mInstance = new AidlClient();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns true when already connected, already binding, or when context is null, in which case
     * nothing is bound. Otherwise it returns whether bindService accepted the explicit intent, and
     * false when no single matching service exists.
     */
    public boolean init(Context context, boolean bindWaivePriority) {
        boolean bound = false;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, new Byte(bindWaivePriority ? (byte) 1 : 0)}, this, changeQuickRedirect, false, "a82be1b5b106fc699eea68a188f731a7");
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Each of the three values comes from DecryptUtils.decrypt applied to a settings entry,
        // with the "s" entry as the second argument. This runs only while ACTION is empty.
        if (TextUtils.isEmpty(ACTION)) {
            JSONObject downloadSettings = GlobalInfo.getDownloadSettings();
            String optString = downloadSettings.optString("s");
            ACTION = DecryptUtils.decrypt(downloadSettings.optString("q"), optString);
            MARKET = DecryptUtils.decrypt(downloadSettings.optString("u"), optString);
            PACKAGE = DecryptUtils.decrypt(downloadSettings.optString("w"), optString);
        }
        this.bindWaivePriority = bindWaivePriority;
        if (context != null) {
            // Keeps the application context so the binding is not tied to an activity's lifetime.
            this.mContext = context.getApplicationContext();
            // Falls back to this app's own package name when settings gave none. doAction stamps
            // this value on every message as sourceApk.
            if (TextUtils.isEmpty(PACKAGE)) {
                PACKAGE = this.mContext.getPackageName();
            }
            if (this.mServerClient != null || isBindingService()) {
                return true;
            }
            Intent explicitIntent = getExplicitIntent(context);
            if (explicitIntent != null) {
                // 33 is Context.BIND_AUTO_CREATE (1) plus Context.BIND_WAIVE_PRIORITY (32).
                bound = this.mContext.bindService(explicitIntent, this.mServiceConnection, 33);
            }
            return bound;
        }
        return true;
    }

    /**
     * Unbinds only when a connection exists. mContext and the loaded settings values are kept, so
     * a later init can bind again.
     */
    public void onDestroy() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "e06195285fd4ce9c3d79e7c367e135eb").isSupported) {
            if (this.mServerClient != null) {
                this.mContext.unbindService(this.mServiceConnection);
                this.mServerClient = null;
            }
            this.mServiceConnectedChangeListeners.clear();
            this.mRequestCache.clear();
        }
    }

    /**
     * Returns null unless exactly one service answers ACTION and that service belongs to the
     * MARKET package. For example, two matching services, or one from another package, both give
     * null.
     */
    public Intent getExplicitIntent(Context context) {
        List<ResolveInfo> queryIntentServices;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "866e9a95a1b7df1084953246e9f943e0");
        if (proxy.isSupported) {
            return (Intent) proxy.result;
        }
        Intent intent = new Intent();
        intent.setAction(ACTION);
        queryIntentServices = context.getPackageManager().queryIntentServices(intent, 0);
        if (queryIntentServices == null || queryIntentServices.size() != 1) {
            return null;
        }
        for (ResolveInfo resolveInfo : queryIntentServices) {
            String packageName = resolveInfo.serviceInfo.packageName;
            String serviceName = resolveInfo.serviceInfo.name;
            if (MARKET.equals(packageName)) {
                ComponentName componentName = new ComponentName(packageName, serviceName);
                // Copies the action intent and pins the component, which makes the bind explicit
                // as Android requires for binding to services.
                Intent intent2 = new Intent(intent);
                intent2.setComponent(componentName);
                return intent2;
            }
        }
        return null;
    }

    public void doAction(AidlMsg aidlMsg, ICallback iCallback) {
        if (!PatchProxy.proxy(new Object[]{aidlMsg, iCallback}, this, changeQuickRedirect, false, "e27a8da9100def570ecb5152cdfa5c7e").isSupported) {
            // Holds syncObject across the connection check and the queueing, so a connection
            // arriving at the same moment cannot miss a request.
            synchronized (this.syncObject) {
                aidlMsg.sourceApk = PACKAGE;
                // A sourceApkInfo already set by the caller is kept; only an empty one takes
                // mSourceInfo.
                if (TextUtils.isEmpty(aidlMsg.sourceApkInfo)) {
                    aidlMsg.sourceApkInfo = this.mSourceInfo;
                }
                if (this.mServerClient != null) {
                    try {
                        this.mServerClient.doAction(aidlMsg, iCallback);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else if (isBindingService() || init(this.mContext, this.bindWaivePriority)) {
                    this.mRequestCache.add(Pair.create(aidlMsg, iCallback));
                }
            }
        }
    }

    /**
     * Expects mServerClient to be set, and is called from onServiceConnected while syncObject is
     * held. Each queued request is sent once in order and the queue is then emptied, including
     * entries whose call threw.
     */
    public void doCachedRequest() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "e77c9e689c53ea60a25c84788bd945b0").isSupported) {
            for (Pair next : this.mRequestCache) {
                try {
                    this.mServerClient.doAction((AidlMsg) next.first, (ICallback) next.second);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            this.mRequestCache.clear();
        }
    }

    public boolean isBindingService() {
        return this.bindingService;
    }

    public void setBindingService(boolean bindingService) {
        this.bindingService = bindingService;
    }
}
