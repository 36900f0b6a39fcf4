// Stand-in for the settings library's ISettings (com.bytedance.news.common.settings.api.annotation),
// which is not served: every generated settings reader takes new settings through updateSettings;
// null asks it to reload what is cached locally.
package com.bytedance.news.common.settings.api.annotation;

import com.bytedance.news.common.settings.api.SettingsData;

public interface ISettings {
    void updateSettings(SettingsData settingsData);
}
