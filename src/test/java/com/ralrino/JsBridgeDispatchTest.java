package com.ralrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.bytedance.ralrino.framework.module.util.SpUtil;
import com.bytedance.ralrino.module.gallery.widget.GalleryViewPagerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;

/**
 * A page's call through the JS interface reaches the registered bridge module and is answered
 * under its callback id; a method no module has is answered with code -2.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeDispatchTest {
    private static final String ANSWER = "window.Native2JSBridge._handleMessageFromApp(";

    private static JSONObject call(WebView webView, String id, String func, String params) throws Exception {
        BridgeDelegate.JsInterface bridge = (BridgeDelegate.JsInterface) Shadows.shadowOf(webView)
                .getJavascriptInterface(BridgeDelegate.INTERFACE_NAME);
        bridge._invokeMethod("{\"__msg_type\":\"call\",\"__callback_id\":\"" + id + "\",\"func\":\"" + func
                + "\",\"params\":" + params + "}");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        String js = Shadows.shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith(ANSWER));
        JSONObject message = new JSONObject(js.substring(ANSWER.length(), js.length() - 1));
        assertEquals(id, message.getString("__callback_id"));
        return message.getJSONObject("__params");
    }

    @Test
    public void pageCallsReachTheRegisteredModule() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(page);
        BridgeSdk.INSTANCE.addBridgeModule(new GalleryBridgeModule());
        JsBridgeManager.INSTANCE.injectJavaScriptInterface(webView);

        JSONObject answer = call(webView, "cb1", "gallery", "{\"images\":[\"file:///sdcard/a.png\"],\"index\":0}");
        assertEquals(1, answer.getInt("code"));
        assertEquals(1, answer.getJSONObject("data").getInt("code"));
        Intent started = Shadows.shadowOf(page).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(GalleryViewPagerActivity.class.getName(), started.getComponent().getClassName());
        // The images may also come under image_list.
        answer = call(webView, "cb3", "gallery", "{\"image_list\":[\"file:///sdcard/a.png\"]}");
        assertEquals(1, answer.getJSONObject("data").getInt("code"));
        assertNotNull(Shadows.shadowOf(page).getNextStartedActivity());

        JSONObject unknown = call(webView, "cb2", "noSuchMethod", "{}");
        assertEquals(-2, unknown.getInt("code"));
    }

    @Test
    public void anEmptiedWhitelistIsNotReadBackFromStorage() {
        Context app = RuntimeEnvironment.getApplication();
        SpUtil.setSharedPreferenceList(BridgeWhiteList.BRIDGE_WHITE_LIST_KEY, Collections.singletonList("https://game.example"), app);
        SpUtil.setSharedPreferenceList(BridgeWhiteList.BRIDGE_WHITE_LIST_KEY, Collections.emptyList(), app);
        assertNull(SpUtil.getSharedPreferenceList(BridgeWhiteList.BRIDGE_WHITE_LIST_KEY, app));
    }

    @Test
    public void whitelistedOriginDoesNotAdmitAHostThatOnlyStartsWithIt() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(page);
        BridgeSdk.INSTANCE.addBridgeModule(new ClipboardBridgeModule());
        JsBridgeManager.INSTANCE.injectJavaScriptInterface(webView);
        BridgeWhiteList.whiteList = Collections.singletonList("https://game.example");
        try {
            webView.loadUrl("https://game.example/x");
            assertEquals(1, call(webView, "cb1", "setClipboardData", "{\"content\":\"a\"}").getInt("code"));

            webView.loadUrl("https://game.example.evil.com/x");
            assertEquals(-1, call(webView, "cb2", "setClipboardData", "{\"content\":\"a\"}").getInt("code"));
        } finally {
            BridgeWhiteList.whiteList = null;
        }
    }
}
