package com.ralrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.bytedance.ugame.module.bridge.base.type.ShareBridgeModule;

import com.example.rocketgame.ExampleJobs;
import com.example.rocketgame.GameApplication;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import standin.SdkServer;

/** A page's "share" call opens the share sheet and is answered with the share's result; an unknown platform is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class ShareBridgeTest {
    private static final String ANSWER = "window.Native2JSBridge._handleMessageFromApp(";

    private static JSONObject call(WebView webView, String id, String params) throws Exception {
        BridgeDelegate.JsInterface bridge = (BridgeDelegate.JsInterface) Shadows.shadowOf(webView)
                .getJavascriptInterface(BridgeDelegate.INTERFACE_NAME);
        bridge._invokeMethod("{\"__msg_type\":\"call\",\"__callback_id\":\"" + id + "\",\"func\":\"share\",\"params\":" + params + "}");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        String js = Shadows.shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith(ANSWER));
        return new JSONObject(js.substring(ANSWER.length(), js.length() - 1)).getJSONObject("__params");
    }

    @BeforeClass
    public static void startServers() {
        SdkServer.start();
    }

    @AfterClass
    public static void stopServers() {
        SdkServer.stop();
    }

    @Test
    public void aLinkIsSharedThroughTheShareSheet() throws Exception {
        ExampleJobs.awaitCallback("init");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Shadows.shadowOf(page.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebView webView = new WebView(page);
        BridgeSdk.INSTANCE.addBridgeModule(new ShareBridgeModule());
        JsBridgeManager.INSTANCE.injectJavaScriptInterface(webView);

        JSONObject answer = call(webView, "s1", "{\"platform\":\"weixin\",\"title\":\"Rocket\",\"url\":\"https://game.example/invite\"}");
        assertEquals(answer.toString(), 1, answer.getInt("code"));
        Intent chooser = Shadows.shadowOf(page).getNextStartedActivity();
        assertNotNull(chooser);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Rocket\nhttps://game.example/invite", send.getStringExtra(Intent.EXTRA_TEXT));

        JSONObject refused = call(webView, "s2", "{\"platform\":\"myspace\"}");
        assertEquals("not support platform", refused.getString("msg"));
    }
}
