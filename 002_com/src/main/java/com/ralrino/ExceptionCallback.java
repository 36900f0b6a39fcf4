/*
 * Callback taking the crash type, plus an optional type string and thread.
 */
package com.ralrino;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface ExceptionCallback {
    void onException(@NonNull CrashType monitor, @Nullable String type, @Nullable Thread thread);
}
