package com.bytedance.ugame.module.push.api;

import android.content.Context;

import com.bytedance.ralrino.framework.module.spi.IService;

/**
 * Push: readied when the application starts, started once the device is registered.
 */
public interface IPushService extends IService {
    void initOnApplication(Context context);

    void start(Context context);
}
