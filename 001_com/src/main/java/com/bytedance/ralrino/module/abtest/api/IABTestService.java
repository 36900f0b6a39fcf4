package com.bytedance.ralrino.module.abtest.api;

import android.content.Context;

import com.bytedance.ralrino.framework.module.spi.IService;

/**
 * getExperimentValue returns the server value if one is stored. Otherwise it returns the
 * registered default, or null for an unknown key.
 */
public interface IABTestService extends IService {

    /**
     * Log tag shared with the implementation through Timber.
     */
    String TAG = "{IABTestService}";

    /**
     * description 初始化
     */
    void init(Context context);

    /**
     * description 注册开关
     * @param key       后端api传入key
     * @param desc      开关描述
     * @param testValue 灰度测试的开关状态
     * @param defaultValue 默认开关的状态
     */
    void registerExperiment(final String key, final String desc, final String testValue, final String defaultValue);

    /**
     * description 注册自定义监听回调
     */
    void registerListener(ABSettingUpdateListener listener);
    /**
     * description 获取开关的值
     */
    String getExperimentValue(String key);
    /**
     * description 获取webview配置
     */

    WebViewConfig getWebViewSettings();
    /**
     * description 获取支付配置
     */

    PayConfig getPaySettings();
    /**
     * description 获取客服配置
     */

    CustomerServiceConfig getCustomerServiceConfig();

    /**
     * description 主动拉取配置
     */
    void updateSettings(boolean immediate);


}
