package com.bytedance.ugame.module.secure.api;

import android.support.annotation.Keep;

/**
 * Keep retains this interface through code shrinking.
 */
@Keep
public interface PopCheckCodeCallback {
    /**
     * These are the values for dialogOnClose. SecureService never calls dialogOnClose and reports
     * only through dialogOnResult.
     */
    int CLOSE_BY_CLICK_BUTTON = 0;
    int CLOSE_BY_CLICK_SCREEN = 1;
    int CLOSE_BY_ESCAPE = 2;
    //弹框准备完毕
    default void dialogOnReady() {}

    /**
     * 弹窗错误
     * @param msg 抛出的错误
     */
    default void dialogOnError(String msg) {}

    /**
     * 弹窗中的操作结果, 当结果为success，表示验证成功
     * @param success 是否验证成功
     * @param data 返回的事件数据，为json格式字符串
     */
    default void dialogOnResult(boolean success, String data) {}

    /**
     * 弹框关闭时
     * @param type 弹窗关闭操作类型，为 CLOSE_BY_CLICK_BUTTON / CLOSE_BY_CLICK_SCREEN /CLOSE_BY_ESCAPE 之一
     */
    default void dialogOnClose(int type) {}
}
