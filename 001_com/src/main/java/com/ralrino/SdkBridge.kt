package com.ralrino

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Most operations report back through a callback taking an Int code and a String, while the
 * getters return their values directly. Many methods accept a null Activity, so implementations
 * must handle that case.
 */
interface SdkBridge {
    /**
     * 初始化
     * @param initInfo 初始化信息
     * @param callback 回调
     */
    fun initSdk(activity: Context, initInfo: String,
            callback: (code: Int, info: String) -> Unit)

    /**
     * 是否开启log
     * @param enab true：开启，false：关闭
     */
    fun setLogEnabled(enab: Boolean): Boolean

    /**
     * 初始化后的回调
     * @param app 全局上下文
     */
    fun onDidInited(app: Context?)

    /**
     * 第一个页面oncreate 调用
     * @param activity 当前Activity
     */
    fun initOnHomeActivity(activity: Context)

    /**
     * 第一个页面onDestroy 调用
     * @param activity 当前Activity
     */
    fun initOnHomeDestroyActivity(activity: Context?)


    /**
     * 跳转到登录
     * @param activity 当前Activity
     * @param callback 回调
     */
    fun showLogin(activity: Activity?, callback: (code: Int, token: String) -> Unit)

    /**
     * 跳转到注册
     * @param activity 当前Activity
     * @param callback 回调
     */
    fun showRegister(activity: Activity?, callback: (code: Int, token: String) -> Unit)

    /**
     * 退出
     * @param activity 当前Activity
     * @param callback 回调
     */
    fun showExit(activity: Activity?, callback: (code: Int, token: String) -> Unit)

    /**
     * 打开支付页面
     * @param activity 当前Activity
     * @param orderInfo 订单信息
     * @param callback 回调
     */
    fun showPay(
            activity: Activity?, orderInfo: String, callback: (code: Int, infpo: String) -> Unit)


    /**
     * 按支付类型打开支付页面
     * @param activity 当前Activity
     * @param payType 支付类型
     * @param callback 回调
     */
    fun showPayByType(activity: Activity?, payType: Int, callback: (type: Int, mag: String) -> Unit)

    /**
     * 实名认证
     * @param activity 当前Activity
     * @param callback 回调
     */
    fun showRealNameAuth(activity: Activity?, callback: (type: Int, mag: String) -> Unit)

    /**
     * 获取年龄类型
     */
    fun getAgeType(): Int

    /**
     * 获取 token
     */
    fun getToken(): String

    /**
     * 获取用户 id
     */
    fun getUserId(): String

    /**
     * Both arguments are nullable, so implementations must tolerate a missing activity or intent.
     */
    fun onNewIntent(activity: Activity?, intent: Intent?)


    /**
     * The default body does nothing, so implementations may leave it out; anims may be null.
     */
    fun setPayAnimResId(anims: IntArray?) {}

    /**
     * 打开悬浮窗
     * @param activity 当前Activity
     *
     */
    fun showFloatingView(activity: Activity)
}
