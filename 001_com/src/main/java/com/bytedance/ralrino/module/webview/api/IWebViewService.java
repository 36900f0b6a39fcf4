package com.bytedance.ralrino.module.webview.api;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.ralrino.framework.module.spi.IService;

/**
 * The SDK's web page service: binds the JS bridge at init and opens pages in the SDK's browser.
 * Only http: and https: urls open a page; any other url shows the invalid-url message.
 */
public interface IWebViewService extends IService {

    /**
     * Registers the bridge modules and loads the host white list; init calls it once.
     */
    void initBridge();

    void showWebView(Context context, String title, String url);

    /**
     * The bundle's extras are handed on to the page; its url and title entries are overwritten.
     */
    void showWebView(Context context, String title, String url, Bundle bundle);

    /**
     * As showWebView, and the callback hears when the last page of the browser has closed.
     */
    void showWebViewWithCallback(Context context, String title, String url, Bundle bundle, IExitWebViewCallback callback);
}
