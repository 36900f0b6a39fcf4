package com.ralrino;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ugame.core.SdkConfig;
import com.bytedance.ugame.framework.module.applog.AppLogContext;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONException;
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
     * The command name (ModuleName) of the cloud commands this module handles.
     */
    public String getModuleName() {
        return null;
    }

    /**
     * Handles one cloud command; false when the module does not take it.
     */
    public boolean handle(CloudMessage cloudMessage) throws Exception {
        return false;
    }

    /**
     * Lets a module answer a command before its own handling; true when it did.
     */
    protected boolean intercept(JSONObject params, CloudMessage cloudMessage) {
        return false;
    }

    /**
     * The command's result goes out as an event with the command's id and type.
     */
    protected void reportSuccess(CloudMessage cloudMessage) {
        sendLog("cloud_command_result", commandResult(cloudMessage, true, null, null));
    }

    protected void reportFailure(String message, HashMap<String, String> data, CloudMessage cloudMessage) {
        sendLog("cloud_command_result", commandResult(cloudMessage, false, message, data));
    }

    private static JSONObject commandResult(CloudMessage cloudMessage, boolean success, String message,
                                            HashMap<String, String> data) {
        JSONObject params = new JSONObject();
        try {
            params.put("command_id", cloudMessage.getCommandId());
            params.put("type", cloudMessage.getType());
            params.put("status", success ? "success" : "failed");
            if (message != null) {
                params.put("message", message);
            }
            if (data != null) {
                params.put("data", new JSONObject(data));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
