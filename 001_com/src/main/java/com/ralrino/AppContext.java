package com.ralrino;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONObject;

/**
 * Deprecated forwarder: returns AppContextProvider.getAppContext() unless a patch redirect
 * supplies the result.
 */
@Deprecated
public class AppContext {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static Context getAppContext() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3568);
        if (result.isSupported) {
            return (Context) result.result;
        }
        return AppContextProvider.getAppContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    private static final AppContext INSTANCE = new AppContext();

    /** The SDK's report settings: header info (aid, device_id, ...), file report URL, session id. */
    public static AppContext getInstance() {
        return INSTANCE;
    }

    private volatile JSONObject headerInfo;
    private volatile String fileReportUrl;
    private volatile String sessionId;

    public JSONObject getHeaderInfo() {
        return headerInfo;
    }

    public void setHeaderInfo(JSONObject headerInfo) {
        this.headerInfo = headerInfo;
    }

    public String getFileReportUrl() {
        return fileReportUrl;
    }

    public void setFileReportUrl(String fileReportUrl) {
        this.fileReportUrl = fileReportUrl;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /** Adds the header's aid and device_id to the URL's query unless it has them already. */
    public String resolveUrl(String url) {
        JSONObject header = headerInfo;
        if (TextUtils.isEmpty(url) || header == null) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        for (String key : new String[]{"aid", "device_id"}) {
            String value = header.optString(key);
            if (!TextUtils.isEmpty(value) && uri.getQueryParameter(key) == null) {
                builder.appendQueryParameter(key, value);
            }
        }
        return builder.build().toString();
    }
}
