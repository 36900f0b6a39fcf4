package com.bytedance.ralrino.rocketapi.ad;

import android.app.Activity;

/**
 * hasShown lets a caller check state before calling show again.
 */
public interface ShowableAd {
    /**
     * 是否已经展示过
     */
    boolean hasShown();

    /**
     * 展示广告
     * @param activity 展示广告的activity
     */
    void show(Activity activity);
}
