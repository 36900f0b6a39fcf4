/*
 * Exposes one process-wide entry point that forwards game calls to an IRocketCnApi implementation
 * looked up once from ServiceManager when the singleton is built. These calls cover init, login,
 * logout, switching, real-name checks, payment, device IDs, callbacks and version queries. Every
 * public method except showFloatingView first asks Robust's PatchProxy whether a patch takes over
 * the call, and only otherwise delegates. init, getComponent and setSubProcessList tolerate a
 * missing service; the other delegating methods dereference rocketCnApi directly, so they need the
 * lookup to have succeeded. onDestroy releases ServiceManager rather than the held service.
 */
package com.bytedance.ralrino.rocketapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bytedance.ralrino.framework.module.spi.IService;
import com.bytedance.ralrino.framework.module.spi.ServiceManager;
import com.bytedance.ralrino.rocketapi.account.IAccountCallback;
import com.bytedance.ralrino.rocketapi.account.IExitCallback;
import com.bytedance.ralrino.rocketapi.account.IRealVerifyListener;
import com.bytedance.ralrino.rocketapi.account.ISwitchCallback;
import com.bytedance.ralrino.rocketapi.account.UserInfoResult;
import com.bytedance.ugame.rocketapi.callback.DeeplinkCallback;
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

@Keep
public final class RocketCn {
    /**
     * Patch hook read by every PatchProxy.proxy call in this class; while it is null, those calls
     * report unsupported and the normal body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Resolved in the constructor; stays null if the lookup threw, because that exception is
     * swallowed.
     */
    private IRocketCnApi rocketCnApi;
    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully constructed
     * instance.
     */
    private static volatile RocketCn sInstance;

    private RocketCn() {
        try {
            // Any Throwable from the lookup is ignored, so building the singleton never fails and
            // callers see a null service instead.
            rocketCnApi = ServiceManager.get().getService(IRocketCnApi.class);
        } catch (Throwable ignored) {
        }
    }

    public static RocketCn getInstance() {
        // Static method, so the proxy gets a null target and the static flag true; a patched
        // result is cast back to RocketCn.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "a5c2fce80509281eefad3b076657b885");
        if (result.isSupported) {
            return (RocketCn) result.result;
        }
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each building one.
        if (sInstance == null) {
            synchronized (RocketCn.class) {
                if (sInstance == null) {
                    sInstance = new RocketCn();
                }
            }
        }
        return sInstance;
    }

    public void init(final Activity activity, final @NonNull InitCallback callback, IService... services) {
        if (PatchProxy.proxy(new Object[]{activity, callback, services}, this, changeQuickRedirect, false,
                "6d875a7af6c05ff119f4b0e0225eb6a3").isSupported) {
            return;
        }
        // A missing service only logs under the union_sdk tag, so callback is not invoked from
        // here in that case.
        if (rocketCnApi != null) {
            rocketCnApi.init(activity, callback, services);
        }  else {
            Log.e("union_sdk", "rocketCnApi is null");
        }
    }

    public String getDeviceID(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false,
                "66a72640d81d08fffc247f1c9de29043");
        if (result.isSupported) {
            return (String) result.result;
        }
        // No null check: if the service lookup failed, this throws NullPointerException, as do the
        // other direct delegations below.
        return rocketCnApi.getDeviceID(context);
    }

    public String getInstallID(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false,
                "447de43a1b605d5229677714c5f119e9");
        if (result.isSupported) {
            return (String) result.result;
        }
        return rocketCnApi.getInstallID(context);
    }

    public String getSdkOpenId(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false,
                "75b039e93d5b4f4fc632f7deef929d13");
        if (result.isSupported) {
            return (String) result.result;
        }
        return rocketCnApi.getSdkOpenId(context);
    }

    public void setRoleAndServerId(String roleId, String serverId) {
        if (PatchProxy.proxy(new Object[]{roleId, serverId}, this, changeQuickRedirect, false,
                "855d392caa66c209bd7298dc1e9e9f38").isSupported) {
            return;
        }
        rocketCnApi.setRoleAndServerId(roleId, serverId);
    }

    public void login(Activity activity, IAccountCallback<UserInfoResult> callback) {
        if (PatchProxy.proxy(new Object[]{activity, callback}, this, changeQuickRedirect, false,
                "77cc66317ae1f5c5ce380ae42ed9e5f2").isSupported) {
            return;
        }
        rocketCnApi.login(activity, callback);
    }

    public void logout(Activity activity, IAccountCallback<UserInfoResult> callback) {
        if (PatchProxy.proxy(new Object[]{activity, callback}, this, changeQuickRedirect, false,
                "9a294255fef7c2b0fdcb6d5e093495f7").isSupported) {
            return;
        }
        rocketCnApi.logout(activity, callback);
    }

    public void switchLogin(Activity activity, ISwitchCallback<UserInfoResult> callback) {
        if (PatchProxy.proxy(new Object[]{activity, callback}, this, changeQuickRedirect, false,
                "2fa00ab87d4194eb72be9f1b21f53895").isSupported) {
            return;
        }
        rocketCnApi.switchLogin(activity, callback);
    }

    public boolean isLogin() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "ba8de3e3050e768112a6ee3670a24be2");
        if (result.isSupported) {
            // The patched result arrives as Object and is unboxed, so a patch returning null here
            // would throw.
            return (Boolean) result.result;
        }
        return rocketCnApi.isLogin();
    }

    public void realNameVerify(Activity activity, int type, IAccountCallback<UserInfoResult> callback) {
        // The int is boxed because PatchProxy takes its arguments as an Object array.
        if (PatchProxy.proxy(new Object[]{activity, new Integer(type), callback}, this, changeQuickRedirect, false,
                "6f667e1df03eb370b884b545e97e5ddc").isSupported) {
            return;
        }
        rocketCnApi.realNameVerify(activity, type, callback);
    }

    public void isVerifyV2(Activity activity, IRealVerifyListener listener) {
        if (PatchProxy.proxy(new Object[]{activity, listener}, this, changeQuickRedirect, false,
                "82943761d89a4b80b500b6fefd36ef62").isSupported) {
            return;
        }
        rocketCnApi.isVerifyV2(activity, listener);
    }

    public int getAgeType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "b9ca1df60512952e93ec669e2dad34c8");
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return rocketCnApi.getAgeType();
    }

    public void unionPay(Activity activity, UnionPayInfo payInfo, IPayCallback<RocketPayResult> callback) {
        if (PatchProxy.proxy(new Object[]{activity, payInfo, callback}, this, changeQuickRedirect, false,
                "d75366edf60044b96fc634f85aa866e6").isSupported) {
            return;
        }
        rocketCnApi.unionPay(activity, payInfo, callback);
    }

    @Deprecated
    public void showFloatingView(Activity activity) {
        // Only public method here without the PatchProxy check, so it always goes straight to the
        // service.
        rocketCnApi.showFloatingView(activity);
    }

    public void setGameActivity(Activity gameActivity){
        if (PatchProxy.proxy(new Object[]{gameActivity}, this, changeQuickRedirect, false,
                "720ebe1dec508659b97e8410f3f44da8").isSupported) {
            return;
        }
        rocketCnApi.setGameActivity(gameActivity);
    }

    public void notifyAccountForbidden(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "424df24ee7b1aefd43bd07d659971f2b").isSupported) {
            return;
        }
        rocketCnApi.notifyAccountForbidden();
    }

    /**
     * 获取SDK提供的组件对象
     */
    public <T> T getComponent(Class<T> target) {
        // Returns null when the service is missing rather than throwing; SplashActivity calls this
        // with IRocketCnApi.class to reach core data.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false,
                "57dcfbb6514008cc6d4201943cb8c094");
        if (result.isSupported) {
            return (T) result.result;
        }
        if (rocketCnApi != null) {
            return rocketCnApi.getComponent(target);
        }
        return null;
    }

    public void exit(Context context, IExitCallback callback) {
        if (PatchProxy.proxy(new Object[]{context, callback}, this, changeQuickRedirect, false,
                "9aa582c29e5a94f9781f1faa5525f762").isSupported) {
            return;
        }
        rocketCnApi.exit(context, callback);
    }

    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "8ad7374ef8b0c0db34c08f2c08f4cc6e").isSupported) {
            return;
        }
        // Releases through ServiceManager itself, not through rocketCnApi, so this step does not
        // depend on the lookup having succeeded; the rocketCnApi field is left set.
        ServiceManager.get().onRelease();
    }

    //用于支持多进程的初始化
    public void setSubProcessList(List<String> subProcessList) {
        if (PatchProxy.proxy(new Object[]{subProcessList}, this, changeQuickRedirect, false,
                "0a8ecf55d5079558d68ca1d7e2ebd2e8").isSupported) {
            return;
        }
        // Same null-tolerant pattern as init: a missing service is logged and the list is dropped.
        if (rocketCnApi != null) {
            rocketCnApi.setSubProcessList(subProcessList);
        }  else {
            Log.e("union_sdk", "rocketCnApi is null");
        }
    }

    public void unHookForPluginSdk(Application application) {
        if (PatchProxy.proxy(new Object[]{application}, this, changeQuickRedirect, false,
                "7a2f7f2a3b3fbc39b5a9a1df3fc2f2b8").isSupported) {
            return;
        }
        rocketCnApi.unHookForPluginSdk(application);
    }

    /**
     * 允许游戏替换SDK中支付动画
     * @param resourceArray 动画资源id
     */
    public void setPayAnimResId(int[] resourceArray) {
        if (PatchProxy.proxy(new Object[]{resourceArray}, this, changeQuickRedirect, false,
                "e65447fa841032558ec2ab7e0d234b07").isSupported) {
            return;
        }
        rocketCnApi.setPayAnimResId(resourceArray);
    }

    public HashMap<String, Integer> getPluginVersion() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "c83be2253cd476ccb27be089b60fbda2");
        if (result.isSupported) {
            // Unchecked cast; a patch must return a map of String to Integer, or callers fail
            // later when reading entries.
            return (HashMap<String, Integer>) result.result;
        }
       return rocketCnApi.getPluginVersion();
    }

    public String getHostVersion(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false,
                "fbf1e2feed8b688425b6b7aee0774e6a");
        if (result.isSupported) {
            return (String) result.result;
        }
        return rocketCnApi.getHostVersion(context);
    }

    /**
     * sdk登出回调接口
     * @param callback LogoutCallback
     */
    public void setLogoutCallback(LogoutCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false,
                "c76e15c6a90139c08a9e7c01b451d49a").isSupported) {
            return;
        }
        rocketCnApi.setLogoutCallback(callback);
    }

    public void setDeeplinkCallback(DeeplinkCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false,
                "5297039e1b982dcd703f42761b0a4826").isSupported) {
            return;
        }
        rocketCnApi.setDeeplinkCallback(callback);
    }
}
