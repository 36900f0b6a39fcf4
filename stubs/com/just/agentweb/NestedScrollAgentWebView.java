// Stands in for AgentWeb's NestedScrollAgentWebView (com.just.agentweb, not served): the WebView the SDK's
// page creates; here a plain WebView (no nested-scroll hand-off to the title bar).
package com.just.agentweb;

import android.content.Context;
import android.webkit.WebView;

public class NestedScrollAgentWebView extends WebView {

    public NestedScrollAgentWebView(Context context) {
        super(context);
    }
}
