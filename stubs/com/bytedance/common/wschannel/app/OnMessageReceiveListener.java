// Stand-in for the WsChannel SDK's message listener (com.bytedance.common.wschannel, not served).
package com.bytedance.common.wschannel.app;

import com.bytedance.common.wschannel.model.WsChannelMsg;

public interface OnMessageReceiveListener {
    /** A channel's connection changed: state is "connected", "closed" or "connect_failed". */
    void onReceiveConnectEvent(int channelId, String state, String detail);

    /** A message the server sent on a channel. */
    void onReceiveMsg(WsChannelMsg msg);
}
