package com.ralrino;

import android.util.Log;

import java.util.List;

/**
 * Logs what the token manager does with the session token.
 */
public final class TokenLogger {
    private static final String TAG = "TokenManager";

    private TokenLogger() {
    }

    public static void reportChangeToken(String url) {
        Log.i(TAG, "token changed by " + url);
    }

    public static void reportVerifyFailure(String stage, String signedToken, String token, String error) {
        Log.w(TAG, "token verify failed at " + stage + ": " + error);
    }

    public static void reportRequestFailure(String api, List headers, int code, String body) {
        Log.w(TAG, api + " failed: code " + code + ", body " + body);
    }

    public static void reportRequest(String url, List headers) {
        Log.d(TAG, "request " + url + " headers " + headers);
    }
}
