/*
 * Reports a loaded ad by type, or an error code and message.
 */
package com.bytedance.ralrino.rocketapi.ad.listener;

public interface ExpressLoadListener {
    void onAdLoad(int type);

    void onError(int code, String msg);
}
