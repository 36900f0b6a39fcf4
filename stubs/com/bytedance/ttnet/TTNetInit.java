// Stand-in for the vendor network library TTNet (not served; its Cronet core is native). Starting it
// registers the app's hook, through which requests get the app's common parameters; requests themselves
// go over HttpURLConnection (com.bytedance.retrofit2.client.UrlConnectionClient).
package com.bytedance.ttnet;

import android.app.Application;
import android.content.Context;

import com.bytedance.frameworks.baselib.network.http.NetworkParams;

public class TTNetInit {
    private static volatile ITTNetDepend depend;
    private static volatile Context context;
    private static volatile boolean initialized;

    public static ITTNetDepend getTTNetDepend() {
        return depend;
    }

    public static void setTTNetDepend(ITTNetDepend ttNetDepend) {
        depend = ttNetDepend;
    }

    /** The server environment the network stack talks to; the debug screen closes itself on RELEASE. */
    public enum ab {
        DEBUG, RELEASE
    }

    private static volatile ab env = ab.RELEASE;

    public static ab getEnv() {
        return env;
    }

    public static void setEnv(ab environment) {
        env = environment;
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Starts the network stack once: remembers the context and registers the app's hook. The monitor hook
     * and command listener have no use here.
     */
    public static synchronized void tryInitTTNet(Context ctx, Application application,
            NetworkParams.ApiProcessHook apiProcessHook, Object monitorProcessHook, Object commandListener,
            boolean isMainProcess) {
        if (initialized) {
            return;
        }
        context = ctx != null ? ctx : application;
        if (apiProcessHook != null) {
            NetworkParams.setApiProcessHook(apiProcessHook);
        }
        initialized = true;
    }

    private static volatile boolean apiHttpIntercept;

    /** Sends a monitor log through the app's depend, when one is set. */
    public static void monitorLogSend(String logType, org.json.JSONObject json) {
        ITTNetDepend d = depend;
        if (d != null) {
            d.monitorLogSend(logType, json);
        }
    }

    /** Whether plain-http requests to API hosts are refused. */
    public static boolean apiHttpInterceptEnabled() {
        return apiHttpIntercept;
    }

    public static void setApiHttpInterceptEnabled(boolean enabled) {
        apiHttpIntercept = enabled;
    }
}
