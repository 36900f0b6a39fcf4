package com.ralrino;

/**
 * Notified when settings update, with the isAgreeExperience flag.
 */
public interface SettingsUpdateListener {
    void updateSettings(boolean isAgreeExperience);
}
