package com.ralrino;

import android.webkit.WebView;

/**
 * A page the bridge talks to: its url, a way to run script in it and to add a JS interface.
 */
public interface IWebView {

    String getUrl();

    void evaluateJavascript(String script, android.webkit.ValueCallback<String> callback);

    void addJavascriptInterface(Object object, String name);

    /** The platform WebView behind this page, or null when there is none. */
    WebView getWebView();
}
