package com.ralrino;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ugame.framework.module.applog.AppLogContext;

/**
 * Where the file uploader sends its files, and the common parameters each upload URL carries.
 */
public class SdkContext {
    private static final SdkContext INSTANCE = new SdkContext();

    private volatile String fileUploadUrl;

    public static SdkContext getInstance() {
        return INSTANCE;
    }

    /** The configured upload URL, or null when none is set (the caller then uses its default). */
    public String getFileUploadUrl() {
        return fileUploadUrl;
    }

    public void setFileUploadUrl(String url) {
        fileUploadUrl = url;
    }

    /** Appends the app id and device id to url, unless it already carries them. */
    public String buildUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        String aid = SdkCoreData.getInstance().getConfig() == null ? null : SdkCoreData.getInstance().getConfig().appId;
        if (uri.getQueryParameter("aid") == null && !TextUtils.isEmpty(aid)) {
            builder.appendQueryParameter("aid", aid);
        }
        String did = AppLogContext.getInstance().getServerDeviceId();
        if (uri.getQueryParameter("device_id") == null && !TextUtils.isEmpty(did)) {
            builder.appendQueryParameter("device_id", did);
        }
        if (uri.getQueryParameter("device_platform") == null) {
            builder.appendQueryParameter("device_platform", "android");
        }
        return builder.build().toString();
    }
}
