package com.bytedance.ugame.module.push.impl;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.common.wschannel.app.OnMessageReceiveListener;
import com.bytedance.common.wschannel.model.WsChannelMsg;
import com.bytedance.im.sugar.wsclient.WSMessageManager;
import com.bytedance.im.sugar.wsclient.model.ClientInfo;
import com.bytedance.ugame.module.push.api.IPushService;
import com.ss.android.message.AppProvider;
import com.ss.android.message.PushThreadHandlerManager;
import com.ss.android.pushmanager.ApiConstants;

import java.util.Collections;

import timber.log.Timber;

/**
 * Push over the message channel: the device's channel to the push host is opened on the push thread
 * once the device has its ids.
 */
public class PushService implements IPushService, OnMessageReceiveListener {
    public static final int PUSH_CHANNEL_ID = 1;
    private static final String TAG = "push";

    @Override
    public void initOnApplication(Context context) {
        Application app = (Application) context.getApplicationContext();
        AppProvider.initApp(app);
        WSMessageManager.getInstance().init(app, this);
    }

    @Override
    public void start(Context context) {
        PushThreadHandlerManager.inst().postRunnable(() -> {
            String did = AppLog.getDid();
            if (TextUtils.isEmpty(did)) {
                Timber.tag(TAG).w("no device id yet, push not started");
                return;
            }
            ClientInfo info = new ClientInfo();
            String aid = AppLog.getAid();
            info.appId = aid != null && aid.matches("\\d+") ? Integer.parseInt(aid) : 0;
            info.fpid = info.appId;
            info.appKey = context.getPackageName();
            info.deviceId = did;
            info.installId = AppLog.getIid();
            info.token = "";
            info.urls = Collections.singletonList("wss://" + ApiConstants.API_HOST_SRV + "/ws/v2");
            WSMessageManager.getInstance().connectMessageWS(context, PUSH_CHANNEL_ID, info);
        });
    }

    @Override
    public void onReceiveConnectEvent(int channelId, String state, String detail) {
        Timber.tag(TAG).i("channel " + channelId + " " + state + " " + detail);
    }

    @Override
    public void onReceiveMsg(WsChannelMsg msg) {
        Timber.tag(TAG).i("message " + msg);
    }
}
