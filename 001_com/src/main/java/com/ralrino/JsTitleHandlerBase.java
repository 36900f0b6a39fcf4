/*
 * Base for the setTitle bridge method: subclasses find the TitleCallback given to
 * setBrowserCallback in browserCallback and forward titles to it.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;

public abstract class JsTitleHandlerBase {
    public static ChangeQuickRedirect changeQuickRedirect;

    protected TitleCallback browserCallback;

    public void setBrowserCallback(TitleCallback title) {
        browserCallback = title;
    }

    @BridgeMethod(JsApiNames.NavigationApiNames.SET_TITLE)
    public abstract void setTitle(@PageArg final ActivityHolder activityHolder,
                                  @BridgeParam("title") final String title
    );
}
