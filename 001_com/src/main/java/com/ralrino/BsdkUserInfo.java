package com.ralrino;

/**
 * The signed-in user as the webview, secure and bridge modules read it, resolved on each call.
 */
public interface BsdkUserInfo {
    String getUserId();

    String getUserType();
}
