package com.example.rocketgame;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bytedance.ralrino.module.webview.ByteWebActivity;
import com.bytedance.ralrino.module.webview.api.IWebViewService;
import com.bytedance.ralrino.rocketapi.RocketCn;
import com.bytedance.sdk.bridge.BridgeIndex_impl;
import com.ralrino.BridgeDelegate;
import com.ralrino.GsdkWebViewHelper;
import com.ralrino.JsBridgeManager;
import com.ralrino.PageRecordStore;
import com.ralrino.PageState;
import com.ralrino.SubscriberInfo;
import com.ralrino.SubscriberMethod;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

/**
 * The "bridge" job: a web page opened through IWebViewService sends JS bridge calls (as a page's
 * JS does through window.JS2NativeBridge._invokeMethod, which a Robolectric WebView cannot run),
 * and the answers the bridge evaluates back into the page are printed.
 */
public final class BridgeJob {
    private BridgeJob() {
    }

    public static void run() throws Exception {
        IWebViewService web = RocketCn.getInstance().getComponent(IWebViewService.class);
        if (web == null) {
            ExampleLog.callback("bridge", -1, "getComponent(IWebViewService) gave null");
            return;
        }
        Activity game = ExampleJobs.gameActivity();
        String url = System.getProperty("rocket.server") + "/web/notice.html";
        web.showWebView(game, "Bridge", url);
        Intent started = Shadows.shadowOf(game).getNextStartedActivity();
        if (started == null) {
            ExampleLog.callback("bridge", -1, "no page started");
            return;
        }
        Activity page = Robolectric.buildActivity(ByteWebActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        WebView webView = findWebView(page.getWindow().getDecorView());
        if (webView == null) {
            ExampleLog.callback("bridge", -1, "the page has no WebView");
            return;
        }
        ExampleLog.say("bridge: page " + Shadows.shadowOf(webView).getLastLoadedUrl());
        Object bridge = Shadows.shadowOf(webView).getJavascriptInterface(BridgeDelegate.INTERFACE_NAME);
        ExampleLog.say("bridge: JS interface " + BridgeDelegate.INTERFACE_NAME + (bridge != null ? " injected by the page" : " not injected by the page, injecting"));
        if (bridge == null) {
            JsBridgeManager.INSTANCE.injectJavaScriptInterface(webView);
            bridge = Shadows.shadowOf(webView).getJavascriptInterface(BridgeDelegate.INTERFACE_NAME);
        }

        call(webView, (BridgeDelegate.JsInterface) bridge, "cb1", "getAppInfo", "{}");
        call(webView, (BridgeDelegate.JsInterface) bridge, "cb2", "setClipboardData", "{\"content\":\"invite code 7Q2X\"}");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        ExampleLog.say("bridge: clipboard now \"" + (clipboard.getPrimaryClip() == null ? null : clipboard.getPrimaryClip().getItemAt(0).getText()) + "\"");
        call(webView, (BridgeDelegate.JsInterface) bridge, "cb3", "noSuchMethod", "{}");

        // the page's gallery: two images opened at the second, then the second saved to the album and a missing one
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        String red = ExampleJobs.image("js_red.png", 0xFFCC3333, 300, 200).toString();
        String blue = ExampleJobs.image("js_blue.png", 0xFF3355CC, 200, 300).toString();
        call(webView, (BridgeDelegate.JsInterface) bridge, "cb6", "gallery", "{\"images\":[\"" + red + "\",\"" + blue + "\"],\"index\":1}");
        Intent gallery = Shadows.shadowOf(page).getNextStartedActivity();
        ExampleLog.say("bridge: gallery started " + (gallery == null ? null : gallery.getComponent().getShortClassName()
                + " " + gallery.getExtras()));
        call(webView, (BridgeDelegate.JsInterface) bridge, "cb7", "saveImage", "{\"url\":\"" + blue + "\",\"show_toast\":true}");
        call(webView, (BridgeDelegate.JsInterface) bridge, "cb8", "saveImage", "{\"url\":\"" + blue.replace("js_blue", "js_none") + "\"}");

        // the page's other calls: an experiment registered and read, an event, the common params, the title
        BridgeDelegate.JsInterface js = (BridgeDelegate.JsInterface) bridge;
        call(webView, js, "ce1", "registerExperiments", "{\"key\":\"exp_page_theme\",\"owner\":\"web\",\"desc\":\"page theme\",\"defaultValue\":\"dark\"}");
        call(webView, js, "ce2", "getExperimentValue", "{\"key\":\"exp_page_theme\"}");
        call(webView, js, "ce3", "sendLogV3", "{\"event\":\"notice_read\",\"params\":\"{\\\"page\\\":\\\"notice\\\"}\"}");
        call(webView, js, "ce4", "getUnionCommonParams", "{}");
        call(webView, js, "ce5", "setTitle", "{\"title\":\"Guild news\"}");

        // share: a link to WeChat, a text through the panel (the system share sheet), a platform the module does not know
        Shadows.shadowOf(game.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        call(webView, (BridgeDelegate.JsInterface) bridge, "cs1", "share", "{\"platform\":\"weixin\",\"title\":\"Rocket\",\"desc\":\"Join me\",\"url\":\"https://game.example/invite\"}");
        shared(page);
        call(webView, (BridgeDelegate.JsInterface) bridge, "cs2", "share", "{\"platform\":\"all\",\"title\":\"invite code 7Q2X\",\"share_type\":1}");
        shared(page);
        call(webView, (BridgeDelegate.JsInterface) bridge, "cs3", "share", "{\"platform\":\"myspace\",\"title\":\"x\"}");

        // a page starting again drops its page record (BridgeWebViewClient through the bridge's WebViewClient)
        JsBridgeManager.INSTANCE.attachWebViewClient(webView, null);
        PageRecordStore.INSTANCE.getRecords().put(url, new PageState());
        Shadows.shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        ExampleLog.say("bridge: page record of " + url + " after the page started again: " + PageRecordStore.INSTANCE.getRecords().get(url));

        // the same calls from a page of a host not on the white list
        webView.loadUrl("https://evil.example.org/x.html");
        ShadowLooper.idleMainLooper();
        call(webView, (BridgeDelegate.JsInterface) bridge, "cb4", "getAppInfo", "{}");
        call(webView, (BridgeDelegate.JsInterface) bridge, "cb5", "setClipboardData", "{\"content\":\"phished\"}");
        ExampleLog.say("bridge: clipboard now \"" + (clipboard.getPrimaryClip() == null ? null : clipboard.getPrimaryClip().getItemAt(0).getText()) + "\"");

        // the host white list the bridge's common params and pages go by
        ExampleLog.say("bridge: white-listed " + url + " -> " + GsdkWebViewHelper.INSTANCE.isUrlInWhiteList(url));
        ExampleLog.say("bridge: white-listed https://evil.example.org/x.html -> " + GsdkWebViewHelper.INSTANCE.isUrlInWhiteList("https://evil.example.org/x.html"));

        // the generated index: which class and method serve a bridge name
        Map<Class<?>, SubscriberInfo> index = new HashMap<>();
        new BridgeIndex_impl().getSubscriberInfoMap(index, "setClipboardData");
        for (Map.Entry<Class<?>, SubscriberInfo> e : index.entrySet()) {
            SubscriberMethod m = e.getValue().get("setClipboardData");
            if (m != null) {
                ExampleLog.say("bridge: index setClipboardData -> " + e.getKey().getSimpleName() + "." + m.method.getName() + " (" + m.access + ", " + m.threadMode + ", " + m.params.length + " params)");
            }
        }

        // the page, white-listed again, closes itself
        webView.loadUrl(url);
        ShadowLooper.idleMainLooper();
        call(webView, (BridgeDelegate.JsInterface) bridge, "cz", "close", "{}");
        ExampleLog.say("bridge: page finishing after close: " + page.isFinishing());
    }

    private static void call(WebView webView, BridgeDelegate.JsInterface bridge, String id, String func, String params) {
        bridge._invokeMethod("{\"__msg_type\":\"call\",\"__callback_id\":\"" + id + "\",\"func\":\"" + func + "\",\"params\":" + params + "}");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        String answer = Shadows.shadowOf(webView).getLastEvaluatedJavascript();
        // an answer given later (saveImage's) is waited for, up to five seconds
        for (int i = 0; i < 100 && (answer == null || !answer.contains(id)); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            answer = Shadows.shadowOf(webView).getLastEvaluatedJavascript();
        }
        ExampleLog.say("bridge: " + func + " -> " + answer);
    }

    private static void shared(Activity page) {
        Intent chooser = Shadows.shadowOf(page).getNextStartedActivity();
        Intent send = chooser == null ? null : (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        ExampleLog.say("bridge: share sheet " + (chooser == null ? null : chooser.getStringExtra(Intent.EXTRA_TITLE) + ": "
                + (send == null ? null : send.getType() + " \"" + send.getStringExtra(Intent.EXTRA_TEXT) + "\"")));
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
