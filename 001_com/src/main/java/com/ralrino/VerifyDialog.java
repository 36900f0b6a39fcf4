package com.ralrino;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The captcha page in a dialog. The page answers through window.turing.onResult(code, phone,
 * ticket); closing the dialog without an answer reports the verification cancelled.
 */
public class VerifyDialog extends Dialog {
    private final VerifyCallback callback;
    private final WebView webView;
    private boolean answered;

    public VerifyDialog(Activity activity, int errorCode, int dialogParams, String url, VerifyCallback callback) {
        super(activity);
        this.callback = callback;
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "turing");
        setContentView(webView);
        setOnCancelListener(dialog -> {
            if (!answered && this.callback != null) {
                answered = true;
                this.callback.onFail(TuringVerifier.ERROR_CANCELLED);
            }
        });
        webView.loadUrl(url);
    }

    @JavascriptInterface
    public void onResult(int code, String phone, String ticket) {
        webView.post(() -> {
            if (!answered && callback != null) {
                answered = true;
                callback.onVerifyResult(code, phone, ticket);
            }
            dismiss();
        });
    }

    /** The verification is over for the caller: nothing more is reported. */
    public void cancelVerify() {
        answered = true;
    }

    public void destroy() {
        dismiss();
        webView.destroy();
    }
}
