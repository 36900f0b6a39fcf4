/*
 * Extends AgentWeb's WebViewClient; after the patch hook, its SSL-error handler forwards to the
 * superclass, which then decides what happens to the SslErrorHandler. A private helper walks
 * ContextWrapper base contexts to find an Activity.
 */
package com.ralrino;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.just.agentweb.WebViewClient;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class SslWebViewClient extends WebViewClient {

    public static ChangeQuickRedirect changeQuickRedirect;

    public void onReceivedSslError(WebView view, final SslErrorHandler sslHandler, SslError error) {
        if (PatchProxy.proxy(new Object[]{view, sslHandler, error}, this, changeQuickRedirect, false, 7183).isSupported) {
            return;
        }
        super.onReceivedSslError(view, sslHandler, error);
    }

    /**
     * Follows getBaseContext recursively until it reaches an Activity; returns null for a null
     * context or when the chain ends at a context that is not a wrapper, such as the base context
     * of an Application.
     */
    private Activity findActivity(Context context) {
        PatchProxyResult patchRedirectResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect,
                                                                false, 7184);
        if (patchRedirectResult.isSupported) {
            return (Activity) patchRedirectResult.result;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }

        if (context instanceof ContextWrapper){
            return  findActivity(((ContextWrapper) context).getBaseContext());
        }

        return null;

    }
}
