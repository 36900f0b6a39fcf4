/*
 * Declares the webview_config settings group, with a string lookup by mode and a register call
 * taking device and package details.
 */
package com.bytedance.ralrino.module.abtest.impl;

import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.ralrino.SettingsGroup;

@SettingsGroup(name = "webview_config")
public interface WebViewSettings extends ISettings {

    String getValue(String mode);

    boolean register(String model, String deviceId, String package_name, String aid);

}
