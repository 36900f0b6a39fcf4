package com.ralrino;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The callback for crash information.
 * Implement this interface, you can handle data from crash.
 */
public interface ThrowableCallback {
    /**
     * The crash type is required; throwable and thread may each be null.
     */
    void onThrowable(@NonNull CrashType monitor, @Nullable Throwable throwable, @Nullable Thread thread);
}
