/*
 * Contract for A/B settings kept under storage key "Gsdk_ab": register experiments by key and read
 * their values.
 */
package com.bytedance.ralrino.module.abtest.impl;

import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.ralrino.SettingsDefinition;

@SettingsDefinition(storageKey = "Gsdk_ab")
public interface GsdkABTestSettings extends ISettings {
    boolean register(String key, String desc, String controlValue, String experimentValue);

    String getValue(String key);
}
