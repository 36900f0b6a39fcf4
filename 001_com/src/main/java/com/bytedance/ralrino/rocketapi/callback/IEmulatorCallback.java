/*
 * Main-thread callback where success carries a value and failure carries an int code and message;
 * the type parameter named Boolean shadows java.lang.Boolean.
 */
package com.bytedance.ralrino.rocketapi.callback;

import android.support.annotation.Keep;
import android.support.annotation.MainThread;

@Keep
public interface IEmulatorCallback<Boolean> {
    @MainThread
    void onSuccess(Boolean t);

    @MainThread
    void onFailed(int code, String msg);
}
