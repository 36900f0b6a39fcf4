/*
 * Single callback that receives a Context and the TTUserInfoResult when onLogin is invoked.
 */
package com.bytedance.ralrino.sdk.module.account.api;

import android.content.Context;

public interface ILoginStatusListener {
    void onLogin(Context context, TTUserInfoResult userInfo);
}
