package com.ralrino;

import android.arch.lifecycle.Lifecycle;
import android.webkit.WebView;

/**
 * The JS side's entry to {@link BridgeModuleRegistry}: modules for all pages or bound to one page.
 */
public final class BridgeModuleRegistry2 {
    private BridgeModuleRegistry2() {
    }

    public static void register(Object module) {
        BridgeModuleRegistry.addBridgeModule(module);
    }

    /** With a WebView the module serves that page only; with a lifecycle it leaves on destroy. */
    public static void register(Object module, Lifecycle lifecycle, IWebView webView) {
        if (webView != null && webView.getWebView() != null) {
            BridgeModuleRegistry.bindWebView(module, webView.getWebView());
        } else {
            BridgeModuleRegistry.addBridgeModule(module, lifecycle);
        }
    }

    public static void bindWebView(Object module, WebView webView) {
        BridgeModuleRegistry.bindWebView(module, webView);
    }

    public static void bindWebView(Object module, IWebView webView) {
        BridgeModuleRegistry.bindWebView(module, webView.getWebView());
    }

    public static void bindWebViewModule(Object module, WebView webView) {
        BridgeModuleRegistry.bindWebView(module, webView);
    }

    public static void unbindWebView(Object module, WebView webView) {
        BridgeModuleRegistry.unbindWebView(module, webView);
    }

    public static void unbindWebView(Object module, IWebView webView) {
        BridgeModuleRegistry.unbindWebView(module, webView.getWebView());
    }

    public static void unregister(IWebView webView) {
        BridgeModuleRegistry.unregister(webView.getWebView());
    }

    public static void allowEvent(String event, String privilege) {
        BridgeModuleRegistry.grantBridgeEventPrivilege(event, privilege);
    }
}
