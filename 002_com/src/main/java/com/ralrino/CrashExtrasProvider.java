package com.ralrino;

import android.support.annotation.Nullable;

import java.util.Map;

/**
 * Implementations may return null instead of an empty map.
 */
public interface CrashExtrasProvider {
    /**
     * Supplies extra key-value data for the given crash type.
     */
    @Nullable
    Map<? extends String, ? extends String> getExtras(CrashType monitor);
}
