package com.bytedance.ralrino.module.pay.api;

import android.app.Activity;

import com.bytedance.ralrino.framework.module.callback.ICallback;
import com.bytedance.ralrino.framework.module.spi.IService;
import com.bytedance.ralrino.rocketapi.pay.RocketPayResult;
import com.bytedance.ralrino.rocketapi.pay.UnionPayInfo;

/**
 * Pays for the game's order: the order is created with the SDK's pay server, then billed.
 */
public interface IPayService extends IService {

    void pay(Activity activity, UnionPayInfo payInfo, ICallback<RocketPayResult> callback);
}
