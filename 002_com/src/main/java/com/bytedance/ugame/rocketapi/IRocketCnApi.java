package com.bytedance.ugame.rocketapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.Keep;

import com.bytedance.ralrino.framework.module.model.CoreDataModel;
import com.bytedance.ralrino.framework.module.spi.IService;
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
import com.ralrino.StatusController;

import java.util.HashMap;
import java.util.List;

@Keep
public interface IRocketCnApi {

    /**
     * Must call this method before you can do anything
     *
     * @param app
     */
    void prepare(Application app);

    /**
     * init and get the callback with the current environment,like has whitelist or not
     *
     * @param activity Pass your main activity here, you can get hint popup window etc
     * @param callback init ok callback,can get the environment this callback
     * @param services register module so, invoke this instance to get the result
     */
    void init(Activity activity, InitCallback callback, IService... services);

    String getDeviceID(Context context);

    String getInstallID(Context context);

    String getSdkOpenId(Context context);

    /**
     * @param areaId area ID
     * @param sdkServerId game server ID
     */
    void setRoleAndServerId(String areaId, String sdkServerId);

    /**
     * @return CoreDataModel
     */
    CoreDataModel getCoreData();

    /**
     * deal DestroyActivity from home for action view,check for deeplink
     *
     * @param context
     */
    void initOnHomeDestroyActivity(Context context);

    /**
     * login and get the  callback with account information
     *
     * @param activity
     * @param callback
     */
    void login(Activity activity, IAccountCallback<UserInfoResult> callback);

    /**
     * @return whether has logged in
     */
    boolean isLogin();

    /**
     * support switch another account
     *
     * @param activity
     * @param callback
     */
    void switchLogin(Activity activity, ISwitchCallback<UserInfoResult> callback);

    /**
     * clear login info
     *
     * @param activity
     * @param callback
     */
    void logout(Activity activity, IAccountCallback<UserInfoResult> callback);

    /**
     * if must exit else if status is delayed,can get callback
     *
     * @param activity
     * @param exitCallback
     */
    void exit(Context activity, IExitCallback exitCallback);

    /**
     * real name check
     *
     * @param timelimt 未成年可以在这段时间内玩，单位分钟
     */
    void realNameVerify(Activity activity, int timelimt, IAccountCallback<UserInfoResult> callback);

    /**
     * 在登录前调用
     *
     * @param activity
     * @param callback
     */
    void isVerifyV2(Activity activity, IRealVerifyListener callback);

    int getAgeType();

    /**
     * The payment outcome arrives only through the callback; the method itself returns nothing.
     */
    void unionPay(Activity activity, UnionPayInfo info, IPayCallback<RocketPayResult> callback);


    /**
     * we provide some service like updateService, log service, etc.
     *
     * @param tClass service.class
     * @param <T>    self type
     * @return service instance
     */
    <T> T getComponent(Class<T> tClass);

    /**
     * 当游戏需要自定义 支付的进程时，配置支付进程
     *
     * @param customSubProcessList
     */
    void setSubProcessList(List<String> customSubProcessList);

    void unHookForPluginSdk(Application application);

    /**
     * 自定义锦鲤支付动画
     *
     * @param animRes new int[]{R.anim.jl_pay_in,R.anim.jl_pay_not_change,R.anim.jl_pay_out}
     */
    void setPayAnimResId(int[] animRes);

    /**
     * Versions come back as integers keyed by string. A HashMap keeps no order, so callers should
     * not rely on entry order.
     */
    HashMap<String, Integer> getPluginVersion();

    /**
     * The host version needs a Context, unlike the channel version below.
     */
    String getHostVersion(Context context);

    String getChannelVersion();

    /**
     * 显示悬浮框
     */
    void showFloatingView(Activity act);


    /**
     * 悬浮框模块需要使用它来实现游戏内部奖励浏览等功能
     */
    void setGameActivity(Activity activity);

    void setLogoutCallback(LogoutCallback callback);

    /**
     * 封号
     */
    void notifyAccountForbidden();

    /**
     * Deeplink results are delivered to this callback. initOnHomeDestroyActivity is where the
     * interface checks for them.
     */
    void setDeeplinkCallback(DeeplinkCallback callback);

    <T> T getHostSettings(Class<T> settingsClass);

    StatusController getPopupManager();
}
