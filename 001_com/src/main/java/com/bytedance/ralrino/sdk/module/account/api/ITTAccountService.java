package com.bytedance.ralrino.sdk.module.account.api;

import android.content.Context;

import com.bytedance.ralrino.framework.module.callback.ICallback;
import com.bytedance.ralrino.framework.module.spi.IService;

/**
 * 账号、防沉迷基础实现接口，为各服务和外部提供账号获取、认证、打开登录面板、用户设置、打开用户中心、打开防沉迷弹窗等实际操作和获取用户信息并更新用户状态的方法
 */

public interface ITTAccountService extends IService {

    /**
     * 账号、防沉迷初始化，加载服务端配置，初始化账号、防沉迷服务存储机制，匹配账号、防沉迷各服务
     * 建议在游戏启动时调用此方法
     */
    void init(TTAccountConfig config);

    /**
     * 提供防沉迷服务初始化，获取用户信息等功能
     * 在openUserCenter, healthRealNameVerify(实名认证弹窗出现时) , healthWarning(防沉迷弹窗出现时) 方法前必须调用此方法
     */
    void initHealth();

    /**
     * 账号登录方法；
     * 如果用户已经登录（包括游戏访客账号），调用后会回调登录成功，并更新用户信息
     * 如果用户还未登录，则打开登录窗口(有可能为访客登录或者第三方登录，由登录模块根据情况自行决定)
     *
     * @param context    调用此方法的上下文，建议传入activity
     * @param onResponse 登录结果回调
     */
    void openLoginPanel(Context context, ICallback<TTUserInfoResult> onResponse);

    /**
     * Opens the panel for binding a visitor account. As with the other panel methods, an activity
     * is the suggested context. The outcome arrives through onResponse as a TTUserInfoResult.
     */
    void openVisitorBindPanel(Context context, ICallback<TTUserInfoResult> onResponse);

    /**
     * 判断是否已经登录账号（包括访客账号）
     *
     * @return 是否已经登录
     */
    boolean isLogin();

    /**
     * 获取用户的UserInfo等相关信息
     *
     * @return 当前UserInfo等相关信息
     */
    TTUserInfo getUserInfo();

    /**
     * 用户认证方法
     *
     * @param context         调用此方法的上下文，建议传入activity
     * @param openVerifyPanel 二次调用时是否打开认证面板
     */
    void realNameVerify(Context context, int openVerifyPanel, ICallback<TTUserInfoResult> onResponse);

    /**
     * 获取年龄类型
     * @return 用户年龄类型
     */
    int getAgeType();

    /**
     * 用户认证方法
     *
     * @param realName          使用防沉迷，参数可以传空
     * @param isCertification   姓名和身份证号是否传入
     * @param reqLoginWithoutUI 二次调用时是否打开认证面板，默认true
     * @param idcard            使用防沉迷，参数可以传空
     * @param onResponse        登录结果回调
     */
    void healthRealNameVerify(Context context, String realName,
                              boolean isCertification,
                              boolean reqLoginWithoutUI, String idcard,
                              ICallback<TTUserInfoResult> onResponse);


    /**
     * 防沉迷逻辑相关
     * @param context 调用此方法的上下文，建议传入activity
     * @param json json
     */
    void healthWarning(Context context, String json);

    /**
     * 打开用户中心接口
     *
     * @param context    调用此方法的上下文，建议传入activity
     * @param onResponse 用户中心关闭回调
     */
    int openUserCenter(Context context, ICallback<TTUserInfoResult> onResponse);

    /**
     * 打开切换账号面板
     *
     * @param context    调用此方法的上下文，建议传入activity
     * @param onResponse 登录结果回调
     */
    void openSwitchAccountPanel(Context context, ICallback<TTUserInfoResult> onResponse);

    /**
     * 登出：清除当前用户及其保存的记录
     */
    void logout();

    /**
     * 注册登录回调
     *
     * @param loginStatusListener callback
     */
    void registerLoginCallback(ILoginStatusListener loginStatusListener);

    /**
     * 是否不需要账号登录界面,默认false
     *
     * @return true：第三方自动登录时不会显示登录界面
     */
    boolean isAutoLogin();

    /**
     * 打开访客升级面板
     * @param context        调用此方法的上下文，建议传入activity
     * @param showEntryType  显示面板时的升级入口类型
     */
    void openVisitorUpgradePanel(Context context, int showEntryType, String from, boolean isPay);

    /**
     * 判断是否需要访客升级到正式账号（即当前登录态是否为访客登录）
     * @return 是否为访客登录
     */
    boolean isNeedVisitorUpgrade();

    /**
     * 独立访客登录（即不经过登录流程，直接登录访客态，并打开游戏）；
     * 如果当前态已经为独立访客登录，直接回调登录成功
     * 否则尝试进行独立访客登录，完成后回调登录成功
     *
     * @param context    调用此方法的上下文，建议传入activity
     * @param onResponse 登录结果回调
     */
    void standAloneVisitorLogin(Context context, ICallback<TTUserInfoResult> onResponse);

    /**
     * 直接拉起独立手机号登录界面
     * @param context 调用此方法的上下文，建议传入activity
     * @param onResponse 登录结果回调
     */
    void openStandAlonePhoneLoginPanel(Context context, ICallback<TTUserInfoResult> onResponse);

    /**
     * 获取独立手机号登录时服务端返回的token，用于游戏上报时当作验证字段使用
     * @return 独立手机号的登录token
     */
    String getStandAlonePhoneLoginToken();

    /**
     * 判断是否为独立访客登录
     * @return 是否为独立访客登录
     */
    boolean isStandAloneVisitorLogin();

    /**
     * 注册用户个人信息更新回调，详见OnPersonalInfoUpdateListener
     * @param listener OnPersonalInfoUpdateListener对象
     */
    void addOnPersonalInfoUpdateListener(OnPersonalInfoUpdateListener listener);

    /**
     * 移除用户个人信息更新回调，详见OnPersonalInfoUpdateListener
     * @param listener OnPersonalInfoUpdateListener对象
     */
    void removeOnPersonalInfoUpdateListener(OnPersonalInfoUpdateListener listener);

    /**
     * 获取用户头像
     * 两个来源，优先从api获取用户个人信息的接口获取，若获取不到，再从userInfo的接口获取
     * @return 用户头像url地址
     */
    String getUserAvatarUrl();

    /**
     * 获取用户昵称
     * 两个来源，优先从api获取用户个人信息的接口获取，若获取不到，再从userInfo的接口获取
     * @return 用户昵称
     */
    String getUserNickname();

    /**
     * 判断最近一次获取到的用户个人信息是否为api接口返回，若是，则用户的信息是最新信息
     * @return 最近一次获取到的用户信息是否为api接口返回的信息
     */
    boolean isPersonalInfoUpdateFromApi();

    /**
     * 获取用户userIdMd5
     *
     * @return userIdMd5
     */
    String getUserIdMd5();
}
