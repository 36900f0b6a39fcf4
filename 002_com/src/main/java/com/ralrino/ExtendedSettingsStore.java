/*
 * Adds read-only debug, enabled and upload-allowed flags to the settings store contract.
 */
package com.ralrino;

public interface ExtendedSettingsStore extends SettingsStore {
    boolean isDebugMode();

    boolean isEnabled();

    boolean isUploadAllowed();
}
