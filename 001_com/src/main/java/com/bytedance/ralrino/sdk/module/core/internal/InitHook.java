/*
 * Callback receiving a Context and an SdkConfig that may be null, so implementers must handle a
 * missing config.
 */
package com.bytedance.ralrino.sdk.module.core.internal;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.bytedance.ugame.core.SdkConfig;

@Keep
public interface InitHook {

    void onInit(Context context,@Nullable SdkConfig sdkConfig);
}
