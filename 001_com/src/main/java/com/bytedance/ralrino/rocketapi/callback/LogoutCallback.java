/*
 * Single no-argument logout notification; @Keep keeps it intact under shrinking.
 */
package com.bytedance.ralrino.rocketapi.callback;

import android.support.annotation.Keep;

@Keep
public interface LogoutCallback {
    void onLogout();
}
