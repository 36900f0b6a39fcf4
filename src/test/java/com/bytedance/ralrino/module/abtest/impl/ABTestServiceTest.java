package com.bytedance.ralrino.module.abtest.impl;

import static org.junit.Assert.assertEquals;

import com.bytedance.ralrino.module.abtest.api.IABTestService;
import com.bytedance.ralrino.rocketapi.RocketCn;
import com.bytedance.ralrino.rocketapi.account.IAccountCallback;
import com.bytedance.ralrino.rocketapi.account.UserInfoResult;
import com.example.rocketgame.ExampleJobs;
import com.example.rocketgame.GameActivity;
import com.example.rocketgame.GameApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

import standin.SdkServer;

/** An experiment through the SDK's own settings request: the default, then the value the server gives the user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class ABTestServiceTest {

    @BeforeClass
    public static void startServers() {
        SdkServer.start();
    }

    @AfterClass
    public static void stopServers() {
        SdkServer.putExperiment("exp_test_level", null);
        SdkServer.stop();
    }

    @Test
    public void theSignedInUserGetsTheServersValueAndTheListenerHearsOfItOnce() throws InterruptedException {
        ExampleJobs.awaitCallback("init");
        AtomicInteger signedIn = new AtomicInteger();
        RocketCn.getInstance().login(Robolectric.buildActivity(GameActivity.class).setup().get(),
                new IAccountCallback<UserInfoResult>() {
                    @Override
                    public void onSuccess(UserInfoResult result) {
                        signedIn.incrementAndGet();
                    }

                    @Override
                    public void onFailed(UserInfoResult result) {
                    }
                });
        for (int i = 0; i < 200 && signedIn.get() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        IABTestService abTest = RocketCn.getInstance().getComponent(IABTestService.class);
        AtomicInteger heard = new AtomicInteger();
        abTest.registerListener(heard::incrementAndGet);
        abTest.registerExperiment("exp_test_level", "start level", "5", "1");
        assertEquals("1", abTest.getExperimentValue("exp_test_level"));

        SdkServer.putExperiment("exp_test_level", "5");
        abTest.updateSettings(true);
        for (int i = 0; i < 200 && heard.get() == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals("5", abTest.getExperimentValue("exp_test_level"));
        SdkServer.putExperiment("exp_test_level", "3");
        abTest.updateSettings(true);
        Thread.sleep(500);
        assertEquals(1, heard.get());
    }
}
