/*
 * Implements the setTitle bridge method. After the permission gate, it hands the title to
 * browserCallback and reports the outcome through the holder's listener instead of a return value.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

/**
 * 标题栏jsb方法
 */
public abstract class TitleJsHandler extends JsTitleHandlerBase {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void setTitle(ActivityHolder activityHolder, String title) {
        if (PatchProxy.proxy(new Object[]{activityHolder, title}, this, changeQuickRedirect, false, 6354).isSupported) {
            return;
        }
        // A null holder returns without any result, since there is no listener to report to.
        if (activityHolder == null) {
            return;
        }

        if (!BridgeWebViewHelper.instance.isAllowed(activityHolder)) {
            activityHolder.setListener(BridgeResult.factory.denied());
            return;
        }

        // With no callback set through setBrowserCallback, the title is dropped and an error
        // result is reported.
        if (browserCallback != null) {
            browserCallback.setTitle(title);
            activityHolder.setListener(BridgeResult.factory.success(new JSONObject(), "success"));
        } else {
            activityHolder.setListener(BridgeResult.factory.error("BrowserJsCallback is null", new JSONObject()));
        }
    }

}
