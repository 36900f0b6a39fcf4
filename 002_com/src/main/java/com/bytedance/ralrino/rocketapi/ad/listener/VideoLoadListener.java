/*
 * Reports a loaded showable video ad, that it is cached, or an error.
 */
package com.bytedance.ralrino.rocketapi.ad.listener;

import com.bytedance.ralrino.rocketapi.ad.ShowableAd;

public interface VideoLoadListener {
    void onVideoAdLoad(ShowableAd videoAd);

    void onVideoCached();

    void onError(int code, String msg);
}
