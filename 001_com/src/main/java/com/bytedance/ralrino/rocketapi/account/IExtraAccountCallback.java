package com.bytedance.ralrino.rocketapi.account;

import android.support.annotation.MainThread;
import android.support.annotation.Nullable;

/**
 * The interface Extra account callback.
 *
 * @param <T> the type parameter
 */
public interface IExtraAccountCallback<T> {
    @MainThread
    void onSuccess(@Nullable T result);

    @MainThread
    void onFailed(@Nullable T result);
}
