package com.ralrino;

import android.content.SharedPreferences;

/**
 * Stores a SharedPreferences edit without blocking the caller.
 */
public final class EditorCompat {
    private EditorCompat() {
    }

    public static void apply(SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.apply();
        }
    }
}
