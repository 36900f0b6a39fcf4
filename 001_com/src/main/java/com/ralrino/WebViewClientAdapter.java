/*
 * WebView client that tells an optional callback about each page start and hands URLs of allowed
 * hosts to a helper instead of letting the WebView load them.
 */
package com.ralrino;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class WebViewClientAdapter extends SslWebViewClient {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Optional; while it is null, page starts go only to the superclass.
     */
    private WebViewCallback pageListener;

    public void setPageListener(WebViewCallback pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        if (PatchProxy.proxy(new Object[]{webView, url, favicon}, this, changeQuickRedirect, false, 6662).isSupported) {
            return;
        }
        // The superclass handles the page start first, then the callback receives the view and
        // URL.
        super.onPageStarted(webView, url, favicon);
        if (pageListener != null) {
            pageListener.handleUrl(webView, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 6663);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // URLs of allowed hosts are handed to the helper instead of being loaded here
        boolean isAllowedHost = GsdkWebViewHelper.INSTANCE.isAllowedHost(url);
        if (isAllowedHost) {
            GsdkWebViewHelper.INSTANCE.isUrlAllowedForWebView(view, url);
            // Returning true tells the WebView not to load the URL itself; all other URLs follow
            // the superclass's decision.
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
