/*
 * Declares the security service: init takes a Context and SdkConfig, and setters pass on
 * parameters, user, session and an immediate JSON report. A verification dialog can be shown and
 * hidden; both methods default to doing nothing, so an implementation has to override them to act.
 * The remaining methods return secure headers and read or upload packet data in binary or text
 * form. The interface also extends IReleasable and IService.
 */
package com.bytedance.ugame.module.secure.api;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ugame.core.SdkConfig;
import com.bytedance.ralrino.framework.module.spi.IReleasable;
import com.bytedance.ralrino.framework.module.spi.IService;

/**
 * 安全服务封装，目前封装了以下功能：
 * 1. 反作弊（GameProtect）与安全验证码
 * 2. 安全参数与数据包通道
 */
public interface ISecureService extends IReleasable, IService {

    void init(Context context, SdkConfig config);

    void setParams(String key,String value);

    void setUserInfo(int userId, String uid);

    void setSession(String session);

    void reportNow(String json);

    /**
     * 显示安全验证码
     */
    default void popCheckCode(Activity activity, String buzType, String ticket, int popType, PopCheckCodeCallback callback) {
    }

    /**
     * 隐藏安全验证码
     */
    default void closeCheckCode() {
    }

    /**
     * 获取加密参数
     */
    String getSecureHeaders();

    /**
     * 获取 packet 二进制数据
     */
    byte[] getGPPacketData();

    /**
     * 获取 packet 文本数据
     */
    byte[] getGPPacketText();

    /**
     * 发送 packet 二进制数据
     */
    int uploadPacketData(byte[] dataPacket);

    /**
     * 发送 packet 文本数据
     */
    int uploadPacketText(byte[] textPacket);
}
