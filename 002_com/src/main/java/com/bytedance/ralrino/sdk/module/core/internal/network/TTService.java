/*
 * Holds the Application for the network layer and starts TTNet at most once per registered
 * dependency. init stores the application on every call. It sets the dependency adapter, loads the
 * Cronet libraries, initialises TTNet and creates the network config only when no TTNet dependency
 * is registered yet. getTTContext returns the stored application and throws if init has not run,
 * so init must come first.
 */
package com.bytedance.ralrino.sdk.module.core.internal.network;

import android.app.Application;

import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.ttnet.TTNetInit;
import com.bytedance.ttnet.http.HttpRequestInfo;
import com.ralrino.ApplicationContextHolder;
import com.ralrino.TTNetDependAdapter;
import com.ralrino.TTNetLibraryLoader;

public class TTService {
    private static Application mApplication;

    public static void init(Application application, NetworkParams.ApiProcessHook<HttpRequestInfo> apiProcessHook) {
        if (application == null) {
            throw new RuntimeException("parameters of application should not be null ");
        }
        mApplication = application;
        boolean isSetDepend = false;
        // A failure while querying the dependency is treated as not set, so initialisation goes
        // ahead.
        try {
            isSetDepend = TTNetInit.getTTNetDepend() != null;
        } catch (Throwable e) {
            // ignore
        }
        if (!isSetDepend) {
            TTNetInit.setTTNetDepend(new TTNetDependAdapter());
            TTNetLibraryLoader.loadCronetDependencies();
            TTNetInit.tryInitTTNet(application.getApplicationContext(), application
                    , apiProcessHook, new ApplicationContextHolder(application), null, true);
            // The network config of this process: registers itself with the network layer and, in
            // the main process, fetches the config from the servers when due.
            com.ralrino.AppConfig.getInstance(application.getApplicationContext());
        }
    }

    public static Application getTTContext() {
        checkInitialized();
        return mApplication;
    }

    /**
     * Throws while mApplication is still null, which is only the case before the first successful
     * init.
     */
    private static void checkInitialized() {
        if (mApplication == null) {
            throw new RuntimeException("had you called init（）");
        }
    }

}
