// Stands in for AgentWeb (com.just.agentweb, not served): puts the page's WebView into its parent with the
// given settings and clients and loads the url with any extra headers. No progress indicator is drawn.
package com.just.agentweb;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public final class AgentWeb {

    private final WebCreator mWebCreator;
    private final WebLifeCycle mWebLifeCycle;
    private final Map<String, Map<String, String>> mHeaders;

    private AgentWeb(WebView webView, Map<String, Map<String, String>> headers) {
        mWebCreator = new WebCreator(webView);
        mWebLifeCycle = new WebLifeCycle(webView);
        mHeaders = headers;
    }

    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder(fragment.getActivity());
    }

    public WebCreator getWebCreator() {
        return mWebCreator;
    }

    public WebLifeCycle getWebLifeCycle() {
        return mWebLifeCycle;
    }

    /**
     * Goes one page back if the WebView has one; false when it has none.
     */
    public boolean back() {
        WebView webView = mWebCreator.getWebView();
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        Map<String, String> headers = mHeaders.get(url);
        if (headers == null || headers.isEmpty()) {
            mWebCreator.getWebView().loadUrl(url);
        } else {
            mWebCreator.getWebView().loadUrl(url, headers);
        }
        return this;
    }

    public static final class WebCreator {
        private final WebView mWebView;

        WebCreator(WebView webView) {
            mWebView = webView;
        }

        public WebView getWebView() {
            return mWebView;
        }
    }

    public static final class WebLifeCycle {
        private final WebView mWebView;

        WebLifeCycle(WebView webView) {
            mWebView = webView;
        }

        public void onResume() {
            mWebView.onResume();
            mWebView.resumeTimers();
        }

        public void onPause() {
            mWebView.onPause();
            mWebView.pauseTimers();
        }

        public void onDestroy() {
            mWebView.stopLoading();
            if (mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
        }
    }

    public static final class AgentBuilder {
        private final Context mContext;
        private ViewGroup mParent;
        private int mIndex = -1;
        private ViewGroup.LayoutParams mLayoutParams;
        private WebView mWebView;
        private android.webkit.WebViewClient mWebViewClient;
        private android.webkit.WebChromeClient mWebChromeClient;
        private IAgentWebSettings mSettings;
        private final Map<String, Map<String, String>> mHeaders = new HashMap<>();

        AgentBuilder(Context context) {
            mContext = context;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams layoutParams) {
            mParent = parent;
            mIndex = index;
            mLayoutParams = layoutParams;
            return this;
        }

        public AgentBuilder useDefaultIndicator() {
            return this;
        }

        public AgentBuilder setWebView(WebView webView) {
            mWebView = webView;
            return this;
        }

        public AgentBuilder setWebViewClient(android.webkit.WebViewClient webViewClient) {
            mWebViewClient = webViewClient;
            return this;
        }

        public AgentBuilder setWebChromeClient(android.webkit.WebChromeClient webChromeClient) {
            mWebChromeClient = webChromeClient;
            return this;
        }

        public AgentBuilder setAgentWebWebSettings(IAgentWebSettings settings) {
            mSettings = settings;
            return this;
        }

        /**
         * The library's own client wrapper is not used here, so the given clients are set as they are.
         */
        public AgentBuilder closeWebViewClientHelper() {
            return this;
        }

        public AgentBuilder additionalHttpHeader(String url, String name, String value) {
            Map<String, String> headers = mHeaders.get(url);
            if (headers == null) {
                headers = new HashMap<>();
                mHeaders.put(url, headers);
            }
            headers.put(name, value);
            return this;
        }

        public AgentWeb createAgentWeb() {
            WebView webView = mWebView != null ? mWebView : new WebView(mContext);
            AgentWeb agentWeb = new AgentWeb(webView, mHeaders);
            if (mSettings != null) {
                mSettings.toSetting(webView);
                if (mSettings instanceof AbsAgentWebSettings) {
                    ((AbsAgentWebSettings) mSettings).bindAgentWeb(agentWeb);
                }
            }
            if (mWebViewClient != null) {
                webView.setWebViewClient(mWebViewClient);
            }
            if (mWebChromeClient != null) {
                webView.setWebChromeClient(mWebChromeClient);
            }
            if (mParent != null) {
                if (mLayoutParams != null) {
                    mParent.addView(webView, mIndex, mLayoutParams);
                } else {
                    mParent.addView(webView, mIndex);
                }
            }
            return agentWeb;
        }
    }
}
