package com.bytedance.ralrino.rocketapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.bytedance.ralrino.framework.module.model.CoreDataModel;
import com.bytedance.ralrino.framework.module.spi.IService;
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
import com.bytedance.ralrino.rocketapi.privacy.IPermissionReqListener;
import com.ralrino.StatusController;

import java.util.HashMap;
import java.util.List;

@Keep
public interface IRocketCnApi {

    /**
     * 初始化方法，必须在application中调用
     * 建议在主线程初始化，在子线程initOnHomeActivity(Context context)
     *
     * @param context
     */
    void init(Context context, InitCallback cb, IService... services);

    /**
     * 6.0运行时权限申请
     *
     * @param activity
     * @param permissions
     * @param listener    权限监听
     */
    void requestPermission(Activity activity, String[] permissions, IPermissionReqListener listener);

    boolean isNeedPrivateVerify();

    /**
     * 6.0运行时权限结果回调
     *
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    void dispatchPermissionResult(Activity activity, int requestCode,
                                  @NonNull String[] permissions,
                                  @NonNull int[] grantResults);

    /**
     * 获取设备id方法
     * <p>
     * 时机：1、先调用init方法
     * 2、调用了IRocketCnApi.requestPermission
     *
     * @param context
     */
    String getDeviceID(Context context);

    /**
     * 获取install id方法
     * <p>
     * 时机：1、先调用init
     *
     * @param context
     */
    String getInstallID(Context context);

    /***
     * 获取sdk上报公共信息接口
     */
    CoreDataModel getCoreData();


    /**
     * 子线程初始化方法，host侧可以放在应用启动完第一个界面去做初始化
     *
     * @param context
     */
    void initOnHomeActivity(Context context);


    /**
     * 子线程初始化方法，host侧可以放在应用启动完第一个界面去做初始化
     *
     * @param context
     */
    void initOnHomeDestroyActivity(Context context);

    /**
     * 登录
     */
    void login(Activity activity, IAccountCallback<UserInfoResult> callback);

    /**
     * 匣子是否登录（不发起网络请求，直接获取缓存的登录标记）
     */
    boolean isLogin();

    /**
     * 切换账号
     *
     * @param activity
     * @param callback
     */
    void switchLogin(Activity activity, ISwitchCallback<UserInfoResult> callback);

    /**
     * 登出
     *
     * @param activity
     * @param callback
     */
    void logout(Activity activity, IAccountCallback<UserInfoResult> callback);

    /**
     * 离开游戏
     *
     * @param context
     * @param callback
     */
    void exit(Context context, IExitCallback callback);


    /**
     * 实名认证
     *
     * @param activity 注册的界面
     * @param type     登录的类型 1 抖音登录 ， 2 游戏自有账号
     * @param callback 回调
     */
    void realNameVerify(Activity activity, int type, IAccountCallback<UserInfoResult> callback);

    /**
     * 是否认证
     *
     * @param activity
     * @param listener
     */
    void isVerifyV2(Activity activity, IRealVerifyListener listener);

    /**
     * 获取用户的年龄类型
     *
     * @return 0 未认证
     * 1 老年人
     * 2 18U以下
     * 3 18U以上
     */
    int getAgeType();

    /**
     * 三方联合支付
     *
     * @param activity
     * @param body
     * @param callback
     */
    void unionPay(Activity activity, UnionPayInfo body, IPayCallback<RocketPayResult> callback);

    /**
     * 通过Class获取对应的组件实例
     *
     * @param clz class
     * @param <T>
     * @return 实例
     */
    <T> T getComponent(Class<T> clz);

    /**
     * 由于支付业务特殊，需要单独处理onNewIntent
     *
     * @param activity
     * @param intent
     */
    void onNewIntent(Activity activity, Intent intent);

    /**
     * By default, the IL plugin is injected into all sub process. You can call this method to set the sub process
     * that needs to inject the IL into the plugin.
     * <p>
     * 默认情况下IL插件会被注入所有子进程，调用此方法可设置需要将IL插件注入的子进程。
     *
     * @param subProcessList
     */
    void setSubProcessList(List<String> subProcessList);

    /**
     * Reset Mcs Class Loader
     *
     * @param application
     */
    void unHookForPluginSdk(Application application);


    /**
     * 设置view的绘制动画资源id
     */
    void setPayAnimResId(int[] resId);


    HashMap<String, Integer> getPluginVersion();

    /**
     * 获取宿主的versionName
     *
     * @param context
     */
    String getHostVersion(Context context);

    /**
     * The version name of the channel implementation, "" while none is loaded.
     */
    String getChannelVersion();

    void showFloatingView(Activity activity);

    void setLogoutCallback(LogoutCallback logoutCallback);

    <T> T getHostSettings(Class<T> settingsClass);

    StatusController getPopupManager();
}
