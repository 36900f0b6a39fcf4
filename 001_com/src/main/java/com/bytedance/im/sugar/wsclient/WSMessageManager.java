/*
 * Manages one WebSocket channel for IM traffic through WsChannelSdk, using a lazily created
 * singleton. init passes the application and a receive listener to the SDK. connectMessageWS
 * records the channel id and registers the channel with client identity, app version and extras;
 * disconnectMessageWS, isWsConnected and sendMessage then all act on that recorded id. Until
 * connectMessageWS runs, mChannelId keeps its default of 0, so those calls address channel 0.
 * sendMessage copies each MessageInfo field by field into a WsChannelMsg and also sends the
 * command and sequence id as headers.
 */
package com.bytedance.im.sugar.wsclient;

import android.app.Application;
import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.wschannel.ChannelInfo;
import com.bytedance.common.wschannel.WsChannelSdk;
import com.bytedance.common.wschannel.app.OnMessageReceiveListener;
import com.bytedance.common.wschannel.model.WsChannelMsg;
import com.bytedance.im.sugar.wsclient.model.ClientInfo;
import com.bytedance.im.sugar.wsclient.model.MessageInfo;
import com.bytedance.im.sugar.wsclient.util.MD5Util;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralrino.UrlParamEncoder;

import java.util.HashMap;
import java.util.Map;

public class WSMessageManager {
    private static final String KEY_IM_CMD = "cmd";
    private static final String KEY_SEQ_ID = "seq_id";
    public static ChangeQuickRedirect changeQuickRedirect = null;
    private static final String TAG = WSMessageManager.class.getSimpleName();
    private int mChannelId;

    private WSMessageManager() {
    }

    /**
     * The holder class is loaded, and the instance built, only on first access. The JVM's class
     * initialization makes this thread-safe without locking.
     */
    public static WSMessageManager getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 4337);
        if (proxyResult.isSupported) {
            return (WSMessageManager) proxyResult.result;
        }
        return WSMessageManagerHolder.sMessageManager;
    }

    public void init(Application application, OnMessageReceiveListener onMessageReceiveListener) {
        if (!PatchProxy.proxy(new Object[]{application, onMessageReceiveListener}, this, changeQuickRedirect, false, 4338).isSupported) {
            WsChannelSdk.init(application, onMessageReceiveListener);
        }
    }

    /**
     * Falls back to 0 when the package info can't be read, so the registered app version becomes
     * 0.
     */
    private int getVersionCode(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 4339);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns false only for a null clientInfo. Otherwise it returns true once registration is
     * requested, not once the socket is connected. A later call with a new channel id overwrites
     * mChannelId without unregistering the earlier channel.
     */
    public boolean connectMessageWS(Context context, int channelId, ClientInfo clientInfo) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, Integer.valueOf(channelId), clientInfo}, this, changeQuickRedirect, false, 4340);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        } else if (clientInfo == null) {
            StringBuilder sb = new StringBuilder();
            sb.append("connectMessageWS, clientInfo is null");
            sb.append("");
            Logger.w(TAG, sb.toString());
            return false;
        } else {
            this.mChannelId = channelId;
            Map hashMap = new HashMap();
            UrlParamEncoder.NetworkType networkType = UrlParamEncoder.getNetworkType(context);
            // The network goes out as a number: Wi-Fi gives "ne" = "1", and an unrecognised type
            // gives "0".
            hashMap.put("ne", String.valueOf(getNetworkCode(networkType)));
            hashMap.put("token", clientInfo.token);
            hashMap.put("access_key", getAccessKey(String.valueOf(clientInfo.fpid), clientInfo.appKey, clientInfo.deviceId));
            WsChannelSdk.registerChannel(ChannelInfo.Builder.create(this.mChannelId).setDeviceId(clientInfo.deviceId).setAid(clientInfo.appId).setFPID(clientInfo.fpid).setAppKey(clientInfo.appKey).setInstallId(clientInfo.installId).setAppVersion(getVersionCode(context)).urls(clientInfo.urls).extras(hashMap).builder());
            return true;
        }
    }

    /**
     * Unregisters whichever channel id the last connectMessageWS recorded.
     */
    public void disconnectMessageWS() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4341).isSupported) {
            WsChannelSdk.unregisterChannel(this.mChannelId);
        }
    }

    public boolean isWsConnected() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4342);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        return WsChannelSdk.isWsConnected(this.mChannelId);
    }

    /**
     * A null message is ignored. When the channel is not connected, the message is logged and
     * dropped rather than queued. The sequence id travels both in the frame and as the seq_id
     * header, and the command as the cmd header, both as decimal strings.
     */
    public void sendMessage(MessageInfo messageInfo) {
        if (PatchProxy.proxy(new Object[]{messageInfo}, this, changeQuickRedirect, false, 4343).isSupported) {
            return;
        } else if (messageInfo != null) {
            if (isWsConnected()) {
                WsChannelSdk.sendPayload(WsChannelMsg.Builder.create(this.mChannelId).setLogId(messageInfo.getLogid()).setService(messageInfo.getService()).setMethod(messageInfo.getMethod()).setPayload(messageInfo.getPayload()).setPayloadType(messageInfo.getPayloadType()).setPayloadEncoding(messageInfo.getPayloadEncoding()).setSeqId(messageInfo.getSeqid()).addMsgHeader(KEY_IM_CMD, String.valueOf(messageInfo.getCmd())).addMsgHeader(KEY_SEQ_ID, String.valueOf(messageInfo.getSeqid())).build());
            } else {
                Logger.e(TAG, "sendMessage failed, isWsConnected=false");
            }
        }
    }

    // Access key is the MD5 of the client identifiers followed by a fixed salt
    private String getAccessKey(String fpid, String appKey, String deviceId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fpid, appKey, deviceId}, this, changeQuickRedirect, false, 4344);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // The values are joined with no separator in the order fpid, appKey, deviceId. So fpid
        // "12", appKey "ab" and deviceId "x" hash the text "12abx" followed by the salt, and
        // changing the order changes every key.
        StringBuilder sb = new StringBuilder();
        sb.append(fpid);
        sb.append(appKey);
        sb.append(deviceId);
        sb.append("ACCESS_KEY_SALT_PLACEHOLDER");
        return MD5Util.md5Hex(sb.toString());
    }

    public static class WSMessageManagerHolder {
        public static ChangeQuickRedirect changeQuickRedirect;

        private WSMessageManagerHolder() {
        }

        private static final WSMessageManager sMessageManager = new WSMessageManager();
    }

    // Numeric network code sent in the "ne" extra; 0 when the type is unknown
    private int getNetworkCode(UrlParamEncoder.NetworkType networkType) {
        if (networkType == UrlParamEncoder.NetworkType.WIFI) {
            return 1;
        }
        if (networkType == UrlParamEncoder.NetworkType.MOBILE_2G) {
            return 2;
        }
        if (networkType == UrlParamEncoder.NetworkType.MOBILE_3G) {
            return 3;
        }
        // A null type also yields 0, because only equality checks are used.
        return networkType == UrlParamEncoder.NetworkType.MOBILE_4G ? 4 : 0;
    }
}
