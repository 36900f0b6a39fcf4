/*
 * Sends Gecko payloads over one WsChannelSdk channel, whose id is set at construction, and reports
 * whether that channel is connected.
 */
package com.bytedance.ies.geckoclient.ws;

import com.bytedance.common.wschannel.WsChannelSdk;
import com.bytedance.common.wschannel.model.WsChannelMsg;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class WsChannelGeckoWebSocketImpl implements IGeckoWebSocket {
    public static ChangeQuickRedirect changeQuickRedirect;
    public int channelId;

    public WsChannelGeckoWebSocketImpl(int channelId) {
        this.channelId = channelId;
    }

    @Override
    public void sendMessage(String str, int i) {
        // Messages are dropped silently when the channel is not connected; there is no queue or
        // retry. Each message goes on service 1012 with the caller's method id and the string's
        // bytes in the platform default charset. The log id is fixed at 123 and the sequence id at
        // 1.
        if (!PatchProxy.proxy(new Object[]{str, Integer.valueOf(i)}, this, changeQuickRedirect, false, 4335).isSupported) {
            if (WsChannelSdk.isWsConnected(this.channelId)) {
                WsChannelSdk.sendPayload(WsChannelMsg.Builder.create(this.channelId).setLogId(123L).setService(1012).setMethod(i).setPayload(str.getBytes()).setPayloadType("pb").setPayloadEncoding("pb").setSeqId(1L).build());
            }
        }
    }

    @Override
    public boolean isWebSocketOnline() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4336);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        return WsChannelSdk.isWsConnected(this.channelId);
    }

    @Override
    public boolean useNewPackageNow(String str) {
        // Always answers false, whatever the package name.
        return false;
    }

    @Override
    public int getChannelId() {
        return this.channelId;
    }
}
