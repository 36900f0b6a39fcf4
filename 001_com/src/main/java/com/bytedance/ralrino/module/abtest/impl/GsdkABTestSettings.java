/*
 * Experiment store contract under the settings namespace "Gsdk_ab": register adds a key once and
 * returns false on repeats, and getValue reads a key's value.
 */
package com.bytedance.ralrino.module.abtest.impl;

import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.ralrino.SettingsNamespace;

@SettingsNamespace(name = "Gsdk_ab")
public interface GsdkABTestSettings extends ISettings {
    /**
     * description 注册
     */
    boolean register(final String key, final String desc, final String testValue, final String defalultValue);
    /**
     * description 获取值
     */
    String getValue(final String key);
}
