package com.ralrino;

import com.bytedance.news.common.settings.api.SettingsData;

/**
 * Notified when settings update, with the settings fetched.
 */
public interface SettingsUpdateListener {
    void onSettingsUpdated(SettingsData settingsData);
}
