/*
 * Runs as an IntentService that checks, on a disk I/O executor, whether a plugin framework's
 * runtime hooks are still installed in the process, and reports the result. checkHooks inspects
 * the application resources, the class loader parent, and the ActivityThread's package manager,
 * instrumentation and handler callback. It also inspects the activity manager and activity task
 * manager singletons. Each missing hook sets one bit in errorCode, and errorMessage records the
 * name of the latest check that failed the result. onHandleIntent reads both fields after
 * checkHooks returns to choose between an error report with an optional toast and a separate
 * report for partial failures.
 */
package com.bytedance.ralrino.module.daemon.impl;

import android.annotation.SuppressLint;
import android.app.Instrumentation;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;

import com.bytedance.frameworks.plugin.core.res.MiraResourcesWrapper;
import com.bytedance.mira.hook.delegate.MiraClassLoader;
import com.bytedance.mira.hook.delegate.MiraInstrumentation;
import com.bytedance.ralrino.framework.module.network.AppExecutors;
import com.bytedance.ugame.framework.module.r.DynamicR;
import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData;
import com.ralrino.ActivityThreadHelper;
import com.ralrino.AndroidPlatform;
import com.ralrino.BinderHook;
import com.ralrino.MiraLog;
import com.ralrino.ReflectUtils;
import com.ralrino.HookDaemonReporter;
import com.ralrino.HostContext;
import com.ralrino.MethodInvoker;
import com.ralrino.MiraHandlerCallback;
import com.ralrino.UiUtils;

import java.lang.reflect.Proxy;

public class MiraDaemonService extends IntentService {

    private static final String TAG = "MiraDaemonService";

    public MiraDaemonService() {
        super("MiraDaemonService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // A null intent carries no toast flag, so no check is started.
        if (intent == null) {
            return;
        }

        final boolean isToastHint = intent.getBooleanExtra("isToastHint", false);

        // The check goes to a background executor, so onHandleIntent returns before it runs;
        // errorCode and errorMessage are written and read on that executor thread.
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean hooked = checkHooks();
                    if (hooked) {
                        Log.d(TAG, "The hook point is normal");
                    } else {
                        if (isToastHint) {
                            Context context = SdkCoreData.appContext;
                            if (context != null) {
                                String tips = context.getString(DynamicR.getResId("hook_invalid_hint",
                                                "string"), errorCode);
                                UiUtils.showToast(context, tips);
                            }
                        }
                        MiraLog.error("插件化框架失效", "errorCode:" + errorCode + ",请不要Hook系统api");
                        Log.e(TAG, "The hook point has changed, error code is " + errorCode);
                        HookDaemonReporter.reportHookError(errorCode, errorMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Some hook points failed without breaking the framework; report them separately
                if (errorCode != 0 && errorMessage == null){
                    HookDaemonReporter.reportHookSuccess(errorCode,null);
                }
            }
        });

    }

    private int errorCode = 0;

    private String errorMessage = null;

    @SuppressLint("PrivateApi")
    private boolean checkHooks() throws Exception {
        boolean ok = true;
        Object activityThread = ActivityThreadHelper.currentActivityThread();
        // Both fields are cleared on each run so that bits from an earlier intent don't carry
        // over.
        errorCode = 0;
        errorMessage = null;

        if (!(getApplication().getResources() instanceof MiraResourcesWrapper)) {
            ok = false;
            // Each check ORs in its own bit: 1 resources, 2 class loader, 4 package manager, 8
            // instrumentation, 0x10 activity manager, 0x20 activity task manager, 0x40 handler
            // callback. For example, failed resources and class loader checks give 3, with
            // errorMessage set to class_loader because it was written last.
            errorCode |= 1;
            errorMessage = "resources_manager";
        }

        if (!(HostContext.getAppContext().getClassLoader().getParent() instanceof MiraClassLoader)) {
            ok = false;
            errorCode |= 2;
            errorMessage = "class_loader";
        }

        Object packageManager = ReflectUtils.readField(activityThread, "sPackageManager");
        // When the package manager field is null, this check is skipped and adds no bit.
        if (packageManager != null) {
            boolean pmIsOk = Proxy.isProxyClass(packageManager.getClass())
                    && Proxy.getInvocationHandler(packageManager) instanceof BinderHook;
            if (!pmIsOk) {
                ok = false;
                errorCode |= 4;
                errorMessage = "package_manager";
            }
        }

        // A missing instrumentation hook sets its bit but does not fail the check on its own; see
        // the combined test below.
        boolean instrumentationHooked = ((Instrumentation) ReflectUtils.readField(activityThread, "mInstrumentation") instanceof MiraInstrumentation);
        if (!instrumentationHooked) {
            errorCode |= 8;
        }

        Object amSingleton;
        // The activity manager singleton lives in different static fields depending on the
        // platform, so AndroidPlatform picks which one to read.
        if (AndroidPlatform.hasActivityManagerSingleton()) {
            amSingleton = ReflectUtils.readStaticField(Class.forName("android.app.ActivityManager"), "IActivityManagerSingleton");
        } else {
            amSingleton = ReflectUtils.readStaticField(Class.forName("android.app.ActivityManagerNative"), "gDefault");
        }

        boolean ams = isSingletonHooked(amSingleton);
        if (!ams) {
            errorCode |= 0x10;
        }

        // Stays false on platforms without ActivityTaskManager, so the combined test then rests on
        // instrumentation and the activity manager.
        boolean ams29 = false;
        if (AndroidPlatform.hasActivityTaskManager()) {
            Class atmClass = Class.forName("android.app.ActivityTaskManager");
            Object IATMSSingletonObj = ReflectUtils.readStaticField(atmClass, "IActivityTaskManagerSingleton");
            ams29 = isSingletonHooked(IATMSSingletonObj);
            if (!ams29) {
                errorCode |= 0x20;
            }
        }

        // The activity hooks fail the check only when all three routes are unhooked:
        // instrumentation, activity manager and activity task manager.
        if (!instrumentationHooked && !ams && !ams29) {
            ok = false;
            errorMessage = "ams";
        }

        Object mH = ReflectUtils.readField(activityThread, "mH");
        Handler handler = (Handler) mH;
        Handler.Callback callback = (Handler.Callback) ReflectUtils.readField(handler, "mCallback");
        // A null callback also fails this instanceof test and sets 0x40.
        if (!(callback instanceof MiraHandlerCallback)) {
            ok = false;
            errorCode |= 0x40;
            errorMessage = "handler_callback";
        }

        return ok;
    }

    @SuppressLint("PrivateApi")
    private boolean isSingletonHooked(Object singletonObj) throws Exception {
        Class singletonClass = Class.forName("android.util.Singleton");
        if (singletonClass.isInstance(singletonObj)) {
            Object objInSingleton = ReflectUtils.readField(singletonObj, "mInstance");
            if (objInSingleton == null) {
                // An unset mInstance is filled through the singleton's get method before the proxy
                // test runs.
                objInSingleton = MethodInvoker.invoke(singletonObj, "get");
            }

            if (objInSingleton != null) {
                Class objInSingletonClass = objInSingleton.getClass();
                boolean ok = Proxy.isProxyClass(objInSingletonClass);
                if (ok) {
                    if (Proxy.getInvocationHandler(objInSingleton) instanceof BinderHook) {
                        return true;
                    }
                    return false;
                }
            }
        }
        return false;
    }
}
