/*
 * Gives one process-wide entry point whose public methods forward to an IRocketCnApi service
 * looked up once through ServiceManager. Every method first offers its call to Robust's
 * PatchProxy. When a hot patch reports isSupported, the patch's result is returned and the
 * forwarding body is skipped. getInstance must be called first to obtain the object; init,
 * getComponent and setSubProcessList tolerate a missing service, while the other forwarding
 * methods dereference rocketCnApi directly. onDestroy releases the ServiceManager rather than the
 * service held here.
 */
package com.bytedance.ralrino.rocketapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bytedance.ralrino.framework.module.spi.IService;
import com.bytedance.ralrino.framework.module.spi.ServiceManager;
import com.bytedance.ralrino.rocketapi.account.IAccountCallback;
import com.bytedance.ralrino.rocketapi.account.IExitCallback;
import com.bytedance.ralrino.rocketapi.account.IRealVerifyListener;
import com.bytedance.ralrino.rocketapi.account.ISwitchCallback;
import com.bytedance.ralrino.rocketapi.account.UserInfoResult;
import com.bytedance.ralrino.rocketapi.callback.InitCallback;
import com.bytedance.ralrino.rocketapi.callback.LogoutCallback;
import com.bytedance.ralrino.rocketapi.pay.IPayCallback;
import com.bytedance.ralrino.rocketapi.pay.RocketPayResult;
import com.bytedance.ralrino.rocketapi.pay.UnionPayInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.List;

/**
 * The type Rocket sdk.
 */
public final class RocketCn {

    /**
     * The constant changeQuickRedirect.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * volatile makes the fully constructed instance visible to other threads before they can read
     * a non-null reference, which the unlocked first check in getInstance relies on.
     */
    private static volatile RocketCn sInstance;
    /**
     * Stays null when the service lookup in the constructor fails; it is never reassigned
     * afterwards, so that state lasts for the life of the singleton.
     */
    private IRocketCnApi rocketCnApi;

    private RocketCn() {
        try {
            // Any Throwable from the lookup is swallowed so that getInstance still returns an
            // object; callers learn of the failure only through the null field.
            rocketCnApi = ServiceManager.get().getService(IRocketCnApi.class);
        } catch (Throwable e) {
        }
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static RocketCn getInstance() {
        // Static call, so no instance is passed as the target; a patch may supply the singleton
        // itself and bypass the lazy creation below.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 6784);
        if (proxyResult.isSupported) {
            return (RocketCn) proxyResult.result;
        }

        // Double-checked locking: the outer check avoids taking the class lock once the instance
        // exists, and the inner check stops two threads that both saw null from building two
        // instances.
        if (sInstance == null) {
            synchronized (RocketCn.class) {
                if (sInstance == null) {
                    sInstance = new RocketCn();
                }
            }
        }
        return sInstance;
    }


    /**
     * Init.
     *
     * @param application the application
     * @param callback    the callback
     * @param modules    the modules
     */
    public void init(Application application, InitCallback callback, IService... modules) {
        if (PatchProxy.proxy(new Object[]{application, callback, modules}, this, changeQuickRedirect, false, 6785).isSupported) {
            return;
        }

        // Without the service the call is only logged under the "union_sdk" tag and dropped, so
        // the callback passed in is never invoked from here.
        if (rocketCnApi != null) {
            rocketCnApi.init(application, callback, modules);
        } else {
            Log.e("union_sdk", "rocketCnApi is null");
        }
    }

    /**
     * Get device id string.
     *
     * @param context the context
     * @return the string
     */
    public String getDeviceID(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 6786);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        // Requires rocketCnApi to be non-null; unlike init, no guard is present, so a failed
        // lookup surfaces here as a NullPointerException.
        return rocketCnApi.getDeviceID(context);
    }

    /**
     * Get install id string.
     *
     * @param context the context
     * @return the string
     */
    public String getInstallID(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 6787);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        return rocketCnApi.getInstallID(context);
    }

    /**
     * Init on home activity.
     *
     * @param activity the activity
     */
    public void initOnHomeActivity(Context activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 6788).isSupported) {
            return;
        }

        rocketCnApi.initOnHomeActivity(activity);
    }

    /**
     * Login.
     *
     * @param activity the activity
     * @param callback the callback
     */
    public void login(Activity activity, IAccountCallback<UserInfoResult> callback) {
        if (PatchProxy.proxy(new Object[]{activity, callback}, this, changeQuickRedirect, false, 6789).isSupported) {
            return;
        }

        rocketCnApi.login(activity, callback);
    }

    /**
     * Logout.
     *
     * @param activity the activity
     * @param callback the callback
     */
    public void logout(Activity activity, IAccountCallback<UserInfoResult> callback) {
        if (PatchProxy.proxy(new Object[]{activity, callback}, this, changeQuickRedirect, false, 6790).isSupported) {
            return;
        }

        rocketCnApi.logout(activity, callback);
    }

    /**
     * Switch login.
     *
     * @param activity the activity
     * @param callback the callback
     */
    public void switchLogin(Activity activity, ISwitchCallback<UserInfoResult> callback) {
        if (PatchProxy.proxy(new Object[]{activity, callback}, this, changeQuickRedirect, false, 6791).isSupported) {
            return;
        }

        rocketCnApi.switchLogin(activity, callback);
    }

    /**
     * Is login boolean.
     *
     * @return the boolean
     */
    public boolean isLogin() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6792);
        if (proxyResult.isSupported) {
            // Unboxing the patch result means a patch returning null would throw
            // NullPointerException here rather than yield false.
            return (Boolean) proxyResult.result;
        }

        return rocketCnApi.isLogin();
    }

    /**
     * Real name verify.
     *
     * @param activity    the activity
     * @param isClose     the is close
     * @param callback    the callback
     */
    public void realNameVerify(Activity activity, int isClose, IAccountCallback<UserInfoResult> callback) {
        if (PatchProxy.proxy(new Object[]{activity, isClose, callback}, this, changeQuickRedirect, false, 6793).isSupported) {
            return;
        }

        // isClose is passed through unchanged as an int; no range is checked at this layer.
        rocketCnApi.realNameVerify(activity, isClose, callback);
    }

    /**
     * Is verify v2.
     *
     * @param activity the activity
     * @param listener the listener
     */
    public void isVerifyV2(Activity activity, IRealVerifyListener listener) {
        if (PatchProxy.proxy(new Object[]{activity, listener}, this, changeQuickRedirect, false, 6794).isSupported) {
            return;
        }

        rocketCnApi.isVerifyV2(activity, listener);
    }

    /**
     * 获取用户的防沉迷状态码
     */
    public int getAgeType() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6795);
        if (proxyResult.isSupported) {
            // Same unboxing rule as isLogin: the patch must return a non-null Integer.
            return (Integer) proxyResult.result;
        }

        return rocketCnApi.getAgeType();
    }

    /**
     * Union pay.
     *
     * @param activity the activity
     * @param info     the info
     * @param callback the callback
     */
    public void unionPay(Activity activity, UnionPayInfo info, IPayCallback<RocketPayResult> callback) {
        if (PatchProxy.proxy(new Object[]{activity, info, callback}, this, changeQuickRedirect, false, 6796).isSupported) {
            return;
        }

        rocketCnApi.unionPay(activity, info, callback);
    }

    /**
     * 悬浮窗
     * @param activity 当前activity
     */
    public void showFloatingView(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 6797).isSupported) {
            return;
        }

        rocketCnApi.showFloatingView(activity);
    }

    /**
     * Gets component.
     *
     * @param <T>         the type parameter
     * @param classOfT    the class of t
     * @return the component
     */
    public <T> T getComponent(Class<T> classOfT) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{classOfT}, this, changeQuickRedirect, false, 6798);
        if (proxyResult.isSupported) {
            // Unchecked cast: a patch result of the wrong type is not caught here but fails with
            // ClassCastException where the caller uses it as T.
            return (T) proxyResult.result;
        }

        // Returns null when the service is missing; SplashActivity calls getCoreData on this
        // result without a check, so it depends on the service being present.
        if (rocketCnApi != null) {
            return rocketCnApi.getComponent(classOfT);
        }

        return null;
    }

    /**
     * 退出游戏
     *
     * @param context  the context
     * @param callback the exit callback
     */
    public void exit(Context context, IExitCallback callback) {
        if (PatchProxy.proxy(new Object[]{context, callback}, this, changeQuickRedirect, false, 6799).isSupported) {
            return;
        }

        rocketCnApi.exit(context, callback);
    }

    /**
     * onNewIntent
     * @param activity activity
     * @param intent intent
     */
    public void onNewIntent(Activity activity, Intent intent) {
        if (PatchProxy.proxy(new Object[]{activity, intent}, this, changeQuickRedirect, false, 6800).isSupported) {
            return;
        }

        rocketCnApi.onNewIntent(activity, intent);
    }

    /**
     * onDestroy
     */
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6801).isSupported) {
            return;
        }

        // Only the ServiceManager is released; sInstance and rocketCnApi keep their references,
        // and later calls still go to the same service object.
        ServiceManager.get().onRelease();
    }

    /**
     * 添加子进程名
     * @param processes 进程名
     */
    public void setSubProcessList(List<String> processes) {
        if (PatchProxy.proxy(new Object[]{processes}, this, changeQuickRedirect, false, 6802).isSupported) {
            return;
        }

        // Guarded the same way as init: a missing service is logged and the process list is
        // discarded.
        if (rocketCnApi != null) {
            rocketCnApi.setSubProcessList(processes);
        } else {
            Log.e("union_sdk", "rocketCnApi is null");
        }
    }

    /**
     * 解除sdk的plugin的hook
     * @param pluginApp PluginApp
     */
    public void unHookForPluginSdk(Application pluginApp) {
        if (PatchProxy.proxy(new Object[]{pluginApp}, this, changeQuickRedirect, false, 6803).isSupported) {
            return;
        }

        rocketCnApi.unHookForPluginSdk(pluginApp);
    }

    /**
     * 设置支付loading动画
     * @param animRes 动画资源
     */
    public void setPayAnimResId(int[] animRes) {
        if (PatchProxy.proxy(new Object[]{animRes}, this, changeQuickRedirect, false, 6804).isSupported) {
            return;
        }

        rocketCnApi.setPayAnimResId(animRes);
    }

    /**
     * 获取插件各包版本信息
     */
    public HashMap<String, Integer> getPluginVersion() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6805);
        if (proxyResult.isSupported) {
            // Unchecked generic cast of the patch result; element types are not verified at
            // runtime.
            return (HashMap<String, Integer>) proxyResult.result;
        }

        return rocketCnApi.getPluginVersion();
    }

    /**
     * 获取宿主版本信息
     */
    public String getHostVersion(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 6806);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        return rocketCnApi.getHostVersion(context);
    }

    /**
     * 设置退出监听
     * @param callback LogoutCallback
     */
    public void setLogoutCallback(LogoutCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 6807).isSupported) {
            return;
        }

        rocketCnApi.setLogoutCallback(callback);
    }
}
