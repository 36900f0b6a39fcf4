/*
 * Main-thread payment callback with onSuccess or onFailed, each given an optional payload of type
 * T.
 */
package com.bytedance.ralrino.rocketapi.pay;

import android.support.annotation.MainThread;
import android.support.annotation.Nullable;

public interface IPayCallback<T> {

    @MainThread
    void onSuccess(@Nullable T t);

    @MainThread
    void onFailed(@Nullable T t);
}
