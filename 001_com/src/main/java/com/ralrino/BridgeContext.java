package com.ralrino;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.webkit.WebView;

import org.jetbrains.annotations.Nullable;

/**
 * The page a bridge call came from. A result set through {@link #setListener} is sent back to the
 * page under the call's callback id.
 */
public class BridgeContext implements ActivityHolder {
    private final IWebView webView;
    private final String callbackId;
    private final String method;
    private ActivityListener result;

    public BridgeContext(IWebView webView, String callbackId, String method) {
        this.webView = webView;
        this.callbackId = callbackId;
        this.method = method;
    }

    @Nullable
    public WebView getWebView() {
        return webView != null ? webView.getWebView() : null;
    }

    public IWebView getIWebView() {
        return webView;
    }

    public String getCallbackId() {
        return callbackId;
    }

    @Nullable
    @Override
    public Activity getActivity() {
        WebView view = getWebView();
        Context context = view != null ? view.getContext() : null;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The last result handed back, or null while the call has not answered. */
    @Nullable
    public ActivityListener getResult() {
        return result;
    }

    @Override
    public void setListener(ActivityListener listener) {
        result = listener;
        BridgeDelegate.sendCallback(this, method, listener);
    }
}
