package com.ralrino;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Where the abtest cloud command (AbTestModule) puts its field/value pairs: each is kept, and once the
 * store has its preferences, the value is also saved under the command's key there.
 */
public class AbTestStore {
    private final SharedPreferences preferences;
    private final Map<String, Object> recorded = new LinkedHashMap<>();
    private String error;

    public AbTestStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public synchronized void recordEvent(String field, Object value) {
        recorded.put(field, value);
    }

    public boolean isReady() {
        return preferences != null;
    }

    public synchronized void reportEvent(String spKey, Object value) {
        if (TextUtils.isEmpty(spKey)) {
            error = "no spKey to save the value under";
            return;
        }
        error = null;
        preferences.edit().putString(spKey, String.valueOf(value)).apply();
    }

    /** Success with every field recorded so far, or the failure of the last save. */
    public synchronized CommandResult getResult() {
        HashMap<String, String> data = new HashMap<>();
        for (Map.Entry<String, Object> entry : recorded.entrySet()) {
            data.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return CommandResult.create(error == null, error == null ? "recorded" : error, data);
    }
}
