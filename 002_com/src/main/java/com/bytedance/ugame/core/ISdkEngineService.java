package com.bytedance.ugame.core;

import android.content.Context;

import com.bytedance.ralrino.framework.module.callback.ICallback;
import com.bytedance.ralrino.framework.module.spi.IService;

import org.json.JSONObject;

/**
 * The engine's service, found through the service table: it starts the SDK core (network, AppLog) and sends
 * its events.
 */
public interface ISdkEngineService extends IService {
    void init(Context context, SdkConfig sdkConfig, ICallback<SdkEngineCallback> callback);

    void onEvent(String eventName, JSONObject params);

    void changeLanguage(Context context, String language);

    String getLanguage();
}
