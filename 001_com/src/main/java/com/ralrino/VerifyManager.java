package com.ralrino;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

/**
 * Builds the address of the captcha page for a verification: the region's host, the page for the
 * type, and the app, device and user the config names.
 */
public class VerifyManager {
    private final VerifyConfig config;
    private String packageName;

    public VerifyManager(VerifyConfig config) {
        this.config = config;
    }

    public void init(Context context) {
        packageName = context.getPackageName();
    }

    public String buildVerifyUrl(Activity activity, int type, String data) {
        String host;
        if (config.isBoe()) {
            host = "https://verify-boe.captcha.example/";
        } else if (config.getRegion() == VerifyConfig.Region.REGION_SINGAPOER) {
            host = "https://verify-sg.captcha.example/";
        } else if (config.getRegion() == VerifyConfig.Region.REGION_USA_EAST) {
            host = "https://verify-va.captcha.example/";
        } else {
            host = "https://verify.captcha.example/";
        }
        Uri.Builder url = Uri.parse(host + (type == TuringVerifier.TYPE_SMS ? "sms" : "verify")).buildUpon()
                .appendQueryParameter("aid", config.getAppId())
                .appendQueryParameter("app_name", config.getAppName())
                .appendQueryParameter("app_version", config.getAppVersion())
                .appendQueryParameter("lang", config.getLanguage())
                .appendQueryParameter("channel", config.getChannel())
                .appendQueryParameter("did", config.getDeviceId())
                .appendQueryParameter("iid", config.getInstallId())
                .appendQueryParameter("uid", config.getUserId())
                .appendQueryParameter("package", packageName != null ? packageName : activity.getPackageName());
        if (data != null) {
            url.appendQueryParameter("data", data);
        }
        return url.build().toString();
    }

    public void release() {
        packageName = null;
    }
}
