package com.bytedance.ralrino.rocketapi.account;

import android.support.annotation.MainThread;
import android.support.annotation.Nullable;

/**
 * The interface Account callback.
 *
 * @param <T> the type parameter
 */
public interface IAccountCallback<T> {
    /**
     * On success.
     *
     * @param result the result
     */
    @MainThread
    void onSuccess(@Nullable T result);

    /**
     * On failed.
     *
     * @param result the result
     */
    @MainThread
    void onFailed(@Nullable T result);
}
