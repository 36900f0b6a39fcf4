package com.bytedance.ralrino.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.applog.AppLog;
import com.bytedance.ralrino.module.abtest.api.IABTestService;
import com.bytedance.ralrino.module.abtest.impl.ABTestService;
import com.bytedance.ralrino.rocketapi.RocketCn;
import com.bytedance.ralrino.rocketapi.account.IExitCallback;
import com.example.rocketgame.ExampleJobs;
import com.example.rocketgame.ExampleLog;
import com.example.rocketgame.GameActivity;
import com.example.rocketgame.GameApplication;
import com.example.rocketgame.GameLauncherActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.SdkServer;

/** The facade as the game's Application starts it: RocketCn.init, then the calls a game makes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class BaseChannelTest {

    @BeforeClass
    public static void startServers() {
        SdkServer.start();
    }

    @Before
    public void awaitInit() throws InterruptedException {
        ExampleJobs.awaitCallback("init");
    }

    @Test
    public void initSucceedsWithTheDeviceTheLogServerRegistered() {
        assertTrue(ExampleLog.LINES.toString(), ExampleLog.LINES.contains("init: code=0 message=success"));
        assertFalse(AppLog.getDid().isEmpty());
        assertEquals(AppLog.getDid(), RocketCn.getInstance().getDeviceID(RuntimeEnvironment.getApplication()));
        assertTrue(SdkServer.exchanges().stream().anyMatch(e -> e.path.endsWith("/service/2/device_register/")));
    }

    @Test
    public void componentsAreFoundByInterfaceAndKept() {
        IABTestService abTest = RocketCn.getInstance().getComponent(IABTestService.class);
        assertTrue(abTest instanceof ABTestService);
        assertSame(abTest, RocketCn.getInstance().getComponent(IABTestService.class));
        assertNull(RocketCn.getInstance().getComponent(Runnable.class));
    }

    @Test
    public void exitLeavesTheDialogToTheGame() {
        List<String> answers = new ArrayList<>();
        RocketCn.getInstance().exit(RuntimeEnvironment.getApplication(), new IExitCallback() {
            @Override
            public void onExit() {
                answers.add("exit");
            }

            @Override
            public void noExitDialog() {
                answers.add("noExitDialog");
            }
        });
        assertEquals(List.of("noExitDialog"), answers);
    }

    @Test
    public void aDeepLinkToTheMainActivityOpensItsRoute() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("snssdk1128://webview?url=https%3A%2F%2Fexample.com%2Fa"));
        Activity launcher = Robolectric.buildActivity(GameLauncherActivity.class).get();
        RocketCn.getInstance().onNewIntent(launcher, link);
        assertNull(Shadows.shadowOf(launcher).getNextStartedActivity());

        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        RocketCn.getInstance().onNewIntent(game, link);
        Intent started = Shadows.shadowOf(game).getNextStartedActivity();
        assertEquals("com.bytedance.ralrino.module.webview.ByteWebActivity", started.getComponent().getClassName());
        assertEquals("https://example.com/a", started.getStringExtra("url"));
    }
}
