/*
 * Reports a loaded view, a timeout, or an error code and message.
 */
package com.bytedance.ralrino.rocketapi.ad.listener;

import android.view.View;

public interface SplashLoadListener {
    void onLoad(View view);

    void onTimeout();

    void onError(int code, String msg);
}
