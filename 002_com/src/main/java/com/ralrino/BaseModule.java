package com.ralrino;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ugame.core.SdkConfig;
import com.bytedance.ugame.framework.module.applog.AppLogContext;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

public class BaseModule {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Reports an event, adding the "mgame_" prefix when it is missing.
     */
    protected void sendLog(String event,JSONObject params) {
        if (PatchProxy.proxy(new Object[]{event, params}, this, changeQuickRedirect, false, "b871c6b63f54bd7e8cad1abebcc79e91").isSupported) {
            return;
        }
        // Example: "login" becomes "mgame_login" and "mgame_login" stays as is. A null or empty
        // name passes through without a prefix.
        if (!TextUtils.isEmpty(event) && !event.startsWith("mgame_")) {
            event = "mgame_" + event;
        }

        AppLogContext.getInstance().onEventV3(event,params);
    }

    /**
     * Does nothing by default. Subclasses override it to set up with the SDK config.
     */
    protected void init(Context context, SdkConfig config) {
    }

}
