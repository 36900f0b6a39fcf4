/*
 * Sends analytics events through AppLogContext under a fixed mgame_ prefix, and sets up the SDK
 * database holder.
 */
package com.ralrino;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ugame.core.SdkConfig;
import com.bytedance.ugame.framework.module.applog.AppLogContext;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

public class AppLogReporter {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * @param event_name 不需传递前缀 :mgame_ ，会自动处理
     * @param param      使用 json格式
     */
    protected void sendLog(String event_name, JSONObject param) {
        if (PatchProxy.proxy(new Object[]{event_name, param}, this, changeQuickRedirect, false, 6925).isSupported) {
            return;
        }
        //--- 转换一下event_name
        String event_real_name = event_name;
        // login becomes mgame_login, mgame_login stays as it is, and a null or empty name is
        // passed on unchanged.
        if (!TextUtils.isEmpty(event_name) && !event_name.startsWith("mgame_")) {
            event_real_name = "mgame_" + event_name;
        }

        AppLogContext.getInstance().onEventV3(event_real_name, param);
    }

    protected void init(Context applicationContext, SdkConfig sSdkConfig) {
        if (PatchProxy.proxy(new Object[]{applicationContext, sSdkConfig}, this, changeQuickRedirect, false, 6926).isSupported) {
            return;
        }
        // A null context returns without touching the database; otherwise the holder gets the
        // application context rather than the caller's context.
        if (null == applicationContext) {
            return;
        }
        SdkDatabaseHolder.init(applicationContext.getApplicationContext());
    }
}
