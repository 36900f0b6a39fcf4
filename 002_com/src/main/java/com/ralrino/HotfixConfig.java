package com.ralrino;

import android.app.Application;

/**
 * What HotfixManager needs from the host: the app, its versions and ids, and a way to post a request.
 */
public interface HotfixConfig {
    String DEFAULT_PREFERENCE_NAME = "frankie_patch_info";

    Application getApplication();

    boolean isMainProcess();

    String getAppVersionName();

    int getVersionCode();

    String getChannel();

    String getDeviceId();

    String getUserId();

    /** Posts body to url with the content type and returns the answer's text (null when nothing was sent). */
    String postRequest(int maxResponseSize, String url, byte[] body, String contentType) throws Exception;

    /** The app id reports carry; the SDK's hot-patch start gives the app id as its version code. */
    default int getAppId() {
        return getVersionCode();
    }

    default String getAppVersion() {
        return getAppVersionName();
    }

    /** The preferences the patch state is kept in (read by FrankieProvider). */
    default String getPreferenceName() {
        return DEFAULT_PREFERENCE_NAME;
    }
}
