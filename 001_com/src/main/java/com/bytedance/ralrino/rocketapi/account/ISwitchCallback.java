/*
 * Generic callback with three outcomes, success, failure or logout, each given an optional payload
 * on the main thread.
 */
package com.bytedance.ralrino.rocketapi.account;

import android.support.annotation.MainThread;
import android.support.annotation.Nullable;

public interface ISwitchCallback<T> {

    @MainThread
    void onSuccess(@Nullable T t);

    @MainThread
    void onFailed(@Nullable T t);

    @MainThread
    void onLogout(@Nullable T t);

}
