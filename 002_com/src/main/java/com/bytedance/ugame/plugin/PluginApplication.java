/*
 * Application base that installs MultiDex as soon as the base context is attached. Below Lollipop
 * it returns the current thread's context class loader instead of the default one. Both overrides
 * first defer to a Robust replacement when PatchProxy reports one.
 */
package com.bytedance.ugame.plugin;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class PluginApplication extends Application {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "PluginApplication";

    @Override
    protected void attachBaseContext(Context base) {
        if (PatchProxy.proxy(new Object[]{base}, this, changeQuickRedirect, false, "3ecab955faed0cb540e44cfd3292a468").isSupported) {
            return;
        }
        // super must run first so the base context exists before MultiDex.install reads the APK
        // through it.
        super.attachBaseContext(base);
        Log.i(TAG, "start to install Multidex");
        MultiDex.install(this);
    }

    @Override
    public ClassLoader getClassLoader() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "999a9c1cfe19c0d538f724fa56493aeb");
        if (result.isSupported) {
            return (ClassLoader) result.result;
        }
        if (isAndroidLLower()) {
            return Thread.currentThread().getContextClassLoader();
        }
        return super.getClassLoader();
    }

    /**
     * True for API levels below 21; for example 19 gives true and 21 gives false.
     */
    public static boolean isAndroidLLower() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }
}
