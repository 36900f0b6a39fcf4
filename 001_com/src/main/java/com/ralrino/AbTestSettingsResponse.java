/*
 * Gson model of the settings reply. Success is judged only by the message field, matched
 * case-insensitively against "success", so "SUCCESS" passes while a null message fails; data
 * carries the raw settings and vid_info maps.
 */
package com.ralrino;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Map;

public class AbTestSettingsResponse {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("data")
    public SettingsPayload data;

    @SerializedName("message")
    public String message;

    public boolean isSuccess() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6335);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return "success".equalsIgnoreCase(message);
    }


    public static class SettingsPayload {
        @SerializedName("settings")
        public Map<String, Object> settings;

        @SerializedName("vid_info")
        public Map<String, Object> vidInfo;
    }
}
