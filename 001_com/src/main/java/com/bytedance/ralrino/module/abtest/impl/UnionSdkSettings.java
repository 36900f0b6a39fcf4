/*
 * Declares the union_sdk_config settings group: three items, each read under its own key with an
 * empty default and converted by DefaultSettingsConverter into its config type.
 * UnionSdkSettings$$Impl implements these getters over cached JSON.
 */
package com.bytedance.ralrino.module.abtest.impl;

import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.bytedance.ralrino.module.abtest.api.CustomerServiceConfig;
import com.bytedance.ralrino.module.abtest.api.PayConfig;
import com.bytedance.ralrino.module.abtest.api.WebViewConfig;
import com.ralrino.DefaultSettingsConverter;
import com.ralrino.SettingsConverter;
import com.ralrino.SettingsGroup;
import com.ralrino.SettingsItem;

@SettingsGroup(name = "union_sdk_config")
public interface UnionSdkSettings extends ISettings {

    /**
     * This key must equal the string the implementation reads and writes; changing only one side
     * makes the getter return null.
     */
    @SettingsItem(key = "webview_config", defaultValue = "", description = "webView的相关配置", owner = "jane.doe")
    @SettingsConverter(DefaultSettingsConverter.class)
    WebViewConfig webViewConfig();

    @SettingsItem(key = "pay_config", defaultValue = "", description = "支付相关配置", owner = "jane.doe")
    @SettingsConverter(DefaultSettingsConverter.class)
    PayConfig payConfig();

    @SettingsItem(key = "customer_service_config", defaultValue = "", description = "客服相关配置", owner = "jane.doe")
    @SettingsConverter(DefaultSettingsConverter.class)
    CustomerServiceConfig customerServiceConfig();

}
