/*
 * Declares a key store that lists keys, removes one, and sets boolean flags.
 */
package com.ralrino;

import java.util.List;

public interface SettingsStore {
    List<String> getKeys();

    void removeKey(String str);

    void setFlag(String str, boolean value);
}
