/*
 * Connects a WebView page to native handlers. The constructor enables JavaScript and exposes a
 * JsInterface as "androidJsBridge", which routes page messages into this bridge's HandlerRegistry.
 * callJs sends scripts back to the page's Native2JSBridge. release drops the WebView and empties
 * the registry, so afterwards callJs does nothing and every dispatch returns false.
 */
package com.ralrino;

import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    private WebView webView;
    private static final String TAG = "JsBridgeModule";
    private static final String CALLBACK_ID = "__callback_id";
    private static final String PARAMS = "__params";
    private HandlerRegistry registry = new HandlerRegistry();


    public JsBridge(EventCallback callback, WebView webView) {
        this.webView = webView;
        // With a null WebView nothing is exposed to the page, and callJs returns early.
        if (this.webView == null) {
            return;
        }
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.addJavascriptInterface(new JsInterface(callback),
                "androidJsBridge");
    }

    public void callJs(final String script) {
        if (script == null || webView == null) return;
        // Posting runs the evaluation on the WebView's thread, whichever thread called callJs.
        webView.post(new Runnable() {
            // Captures the WebView when posting, so a release before the runnable runs does not
            // leave it reading a null field.
            WebView view = webView;

            @Override
            public void run() {
                // evaluateJavascript exists from API level 19. Older versions load a javascript:
                // URL instead, with the script wrapped in single quotes.
                if (Build.VERSION.SDK_INT >= 19) {
                    view.evaluateJavascript("javascript:window.Native2JSBridge._handleMessageFromApp(" + script + ")", null);
                } else {
                    view.loadUrl("javascript:window.Native2JSBridge._handleMessageFromApp('" + script + "')");
                }
            }
        });
        DebugLog.d(TAG, "callJsCode ====== " + script);
    }

    public void release() {
        webView = null;
        registry.release();
    }

    public class JsInterface {
        private EventCallback host;

        public JsInterface(EventCallback host) {
            this.host = host;
        }

        /**
         * @param params 参数
         */
        @JavascriptInterface
        public void callMethodParams(String params) {
            DebugLog.d(TAG, "JS called method ======= callMethodParams(" + params + ")");
            // The dispatch result is discarded, so unknown or method-less messages are dropped
            // silently.
            registry.dispatch(host, params);
        }

        /**
         * @param params 参数
         */
        @JavascriptInterface
        public void onMethodParams(String params) {
            DebugLog.d(TAG, "JS called method ======= onMethodParams(" + params + ")");
            String callbackId = "";
            try {
                callbackId = new JSONObject(params).getString(CALLBACK_ID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void offMethodParams(String params) {
            DebugLog.d(TAG, "JS called method ======= offMethodParams(" + params + ")");
            // The raw params string is the registry key, so passing a method name such as a
            // built-in constant removes that handler.
            registry.unregister(params);
        }
    }
}
