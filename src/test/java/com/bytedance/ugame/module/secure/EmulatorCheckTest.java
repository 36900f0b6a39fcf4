package com.bytedance.ugame.module.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.bytedance.ralrino.framework.module.callback.ICallback;
import com.example.rocketgame.ExampleJobs;
import com.ralrino.EmulatorCheckResult;
import com.ralrino.EmulatorChecker;
import com.ralrino.MessageHandler;
import com.ralrino.RecordData;
import com.example.rocketgame.GameApplication;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import standin.SdkServer;

/** The emulator check with the server, and the captcha bridge's message reading. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class EmulatorCheckTest {

    @BeforeClass
    public static void startServers() {
        SdkServer.start();
    }

    @AfterClass
    public static void stopServers() {
        SdkServer.stop();
    }

    @Test
    public void theServerJudgesTheDeviceModel() throws Exception {
        ExampleJobs.awaitCallback("init");
        AtomicReference<EmulatorCheckResult> answer = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        EmulatorChecker.getInstance().checkDeviceIsEmulator(new ICallback<EmulatorCheckResult>() {
            @Override
            public void onSuccess(EmulatorCheckResult result) {
                answer.set(result);
                done.countDown();
            }

            @Override
            public void onFailed(EmulatorCheckResult result) {
                answer.set(result);
                done.countDown();
            }
        });
        for (int i = 0; i < 100 && !done.await(50, TimeUnit.MILLISECONDS); i++) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, answer.get().errorCode);
        assertTrue(answer.get().isEmulator);
        assertTrue(SdkServer.exchanges().stream().anyMatch(e -> e.path.endsWith("/gsdk/misc/emulator_status")));
    }

    @Test
    public void aCheckWithNoCallbackStillReportsTheVerdict() throws Exception {
        ExampleJobs.awaitCallback("init");
        MonitorUtils.takeLogs();
        EmulatorChecker.getInstance().checkDeviceIsEmulator(null);
        List<JSONObject> reports = new ArrayList<>();
        for (int i = 0; i < 100 && reports.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            MonitorUtils.takeLogs().stream()
                    .filter(l -> EmulatorChecker.EVENT_DEVICE_IS_EMULATOR_ALL.equals(l.optString("service")))
                    .forEach(reports::add);
        }
        assertFalse("no device_is_emulator_all report", reports.isEmpty());
        assertEquals(0, reports.get(0).getJSONObject("category").getInt("status"));
        assertEquals("true", reports.get(0).getJSONObject("extra").getJSONObject("extra").getString("is_emulator"));
    }

    @Test
    public void captchaMessagesNameTheirMethodAndParams() {
        RecordData data = new RecordData("{\"func\":\"bytedcert.dialogSize\",\"__params\":{\"width\":300}}");
        assertEquals(MessageHandler.DIALOG_SIZE, data.method);
        assertEquals("{\"width\":300}", data.json);
        assertNull(new RecordData("not a message").method);
    }
}
