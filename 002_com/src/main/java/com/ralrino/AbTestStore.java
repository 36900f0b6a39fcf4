package com.ralrino;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * Keeps the values the abtest cloud command sets (AbTestModule) in the app's "cloud_abtest"
 * preferences: recordEvent under the field's name, reportEvent under the spKey the command names.
 */
public class AbTestStore {
    public static final String PREFS_NAME = "cloud_abtest";

    private final SharedPreferences prefs;
    private final HashMap<String, String> written = new HashMap<>();
    private String error;

    public AbTestStore(Context context) {
        prefs = context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Ready once it has the app's preferences. */
    public boolean isReady() {
        return prefs != null;
    }

    public void recordEvent(String field, Object value) {
        write(field, value);
    }

    public void reportEvent(String spKey, Object value) {
        if (!TextUtils.isEmpty(spKey)) {
            write(spKey, value);
        }
    }

    /** Success with the keys written so far, or the first failure. */
    public CommandResult getResult() {
        return CommandResult.create(error == null, error, new HashMap<>(written));
    }

    public String getValue(String key) {
        return prefs == null ? null : prefs.getString(key, null);
    }

    private void write(String key, Object value) {
        if (prefs == null) {
            error = "no preferences";
            return;
        }
        String text = String.valueOf(value);
        if (prefs.edit().putString(key, text).commit()) {
            written.put(key, text);
        } else if (error == null) {
            error = "could not write " + key;
        }
    }
}
