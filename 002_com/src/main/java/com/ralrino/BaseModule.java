package com.ralrino;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ugame.core.SdkConfig;
import com.bytedance.ugame.framework.module.applog.AppLogContext;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

import java.util.HashMap;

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

    /**
     * The cloud command type this module executes (a ModuleName value); null takes none.
     */
    public String getModuleName() {
        return null;
    }

    /**
     * Executes a cloud command of this module's type and reports its result; false when the
     * command was not taken (CloudCommandManager then reports it as not handled).
     */
    public boolean handle(CloudMessage cloudMessage) throws Exception {
        return false;
    }

    /**
     * True when a filter of the dispatcher refuses the command; the refusal is reported then.
     */
    protected boolean intercept(JSONObject params, CloudMessage cloudMessage) {
        return CloudCommandManager.getInstance().intercept(cloudMessage);
    }

    protected void reportSuccess(CloudMessage cloudMessage) {
        CloudCommandManager.getInstance().report(cloudMessage, true, null, null);
    }

    protected void reportFailure(String message, HashMap<String, String> data, CloudMessage cloudMessage) {
        CloudCommandManager.getInstance().report(cloudMessage, false, message, data);
    }

}
