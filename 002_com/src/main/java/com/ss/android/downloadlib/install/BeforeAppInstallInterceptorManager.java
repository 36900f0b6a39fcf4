package com.ss.android.downloadlib.install;

import com.ss.android.socialbase.appdownloader.depend.IBeforeAppInstallInterceptor;

public class BeforeAppInstallInterceptorManager implements IBeforeAppInstallInterceptor {
    private static final BeforeAppInstallInterceptorManager sInstance = new BeforeAppInstallInterceptorManager();

    public static BeforeAppInstallInterceptorManager getInstance() {
        return sInstance;
    }
}
