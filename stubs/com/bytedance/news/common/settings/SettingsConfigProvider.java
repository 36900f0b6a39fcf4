// Stand-in for the settings library's SettingsConfigProvider (com.bytedance.news.common.settings),
// which is not served: the app hands the library its config through this.
package com.bytedance.news.common.settings;

import com.ralrino.LazySettingsConfig;

public interface SettingsConfigProvider {
    SettingsConfig getConfig();

    LazySettingsConfig getLazyConfig();
}
