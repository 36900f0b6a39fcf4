package com.bytedance.ralrino.module.webview.api;

/**
 * Told when the SDK's browser has no page left open.
 */
public interface IExitWebViewCallback {
    void onExit();
}
