package com.ralrino;

/**
 * The logged-in user as the channel knows it, handed to the network and webview layers.
 */
public interface BsdkUserInfoContext {
    String getToken();

    String getUserId();
}
