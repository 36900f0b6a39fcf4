// Stand-in for the Gecko client's IGeckoWebSocket (com.bytedance.ies.geckoclient, not served): the
// socket Gecko asks for package updates on.
package com.bytedance.ies.geckoclient.ws;

public interface IGeckoWebSocket {
    void sendMessage(String message, int method);

    boolean isWebSocketOnline();

    boolean useNewPackageNow(String channel);

    int getChannelId();
}
