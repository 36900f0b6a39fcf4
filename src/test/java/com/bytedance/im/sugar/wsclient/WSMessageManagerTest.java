package com.bytedance.im.sugar.wsclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.common.wschannel.model.WsChannelMsg;
import com.bytedance.im.sugar.wsclient.model.MessageInfo;
import com.bytedance.ralrino.rocketapi.RocketCn;
import com.bytedance.ugame.module.push.api.IPushService;
import com.example.rocketgame.ExampleJobs;
import com.example.rocketgame.GameApplication;
import com.example.rocketgame.PushJob;

import org.junit.After;
import org.junit.Before;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import standin.SdkServer;

/** The message channel over WebSocket to the servers' stand-in; the push service as init starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class WSMessageManagerTest {
    private final PushJob.Printer events = new PushJob.Printer("test");
    private final WSMessageManager manager = WSMessageManager.getInstance();

    @BeforeClass
    public static void startServers() {
        SdkServer.start();
    }

    @AfterClass
    public static void stopServers() {
        SdkServer.stop();
    }

    @Before
    public void connect() throws Exception {
        ExampleJobs.awaitCallback("init");
        Application app = RuntimeEnvironment.getApplication();
        manager.init(app, events);
        assertTrue(manager.connectMessageWS(app, 5, PushJob.client("wss://frontier.example/ws/v2")));
        assertTrue(events.await("connected", 1, 15000));
    }

    @After
    public void disconnect() {
        manager.disconnectMessageWS();
    }

    private static MessageInfo message(long seq, String payload) {
        return new MessageInfo(100, seq, seq, 1012, 1, payload.getBytes(StandardCharsets.UTF_8), "text", "utf-8");
    }

    @Test
    public void twoMessagesAreAnsweredOnTheirSequenceIds() throws Exception {
        manager.sendMessage(message(1, "hello"));
        manager.sendMessage(message(2, "score 42"));
        assertTrue(events.await("msg", 2, 5000));
        WsChannelMsg first = events.messages.get(0);
        assertEquals(1, first.getSeqId());
        assertEquals("1", first.getMsgHeaders().get("ack"));
        assertEquals("ack 1: 5 bytes", new String(first.getPayload(), StandardCharsets.UTF_8));
        assertEquals("ack 2: 8 bytes", new String(events.messages.get(1).getPayload(), StandardCharsets.UTF_8));
    }

    @Test
    public void aMessageWithoutPayloadIsRefused() throws Exception {
        manager.sendMessage(message(3, ""));
        assertTrue(events.await("msg", 1, 5000));
        assertEquals("payload is empty", events.messages.get(0).getMsgHeaders().get("error"));
    }

    @Test
    public void aDroppedChannelReconnects() throws Exception {
        assertTrue(SdkServer.dropWebSockets() >= 1);
        // The listener hears every channel (the push service's too), so the manager's own channel is watched.
        assertTrue(until(() -> !manager.isWsConnected(), 15000));
        assertTrue(events.await("retrying", 1, 15000));
        assertTrue(until(manager::isWsConnected, 20000));
    }

    private static boolean until(java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    @Test
    public void anUnreachableServerEndsInConnectFailed() throws Exception {
        assertFalse(manager.connectMessageWS(RuntimeEnvironment.getApplication(), 6, null));
        manager.connectMessageWS(RuntimeEnvironment.getApplication(), 6, PushJob.client("ws://127.0.0.1:" + PushJob.closedPort() + "/ws/v2"));
        assertTrue(events.await("connect_failed", 1, 8000));
        assertEquals(3, java.util.Collections.frequency(events.seen, "retrying"));
        assertFalse(manager.isWsConnected());
    }

    @Test
    public void thePushServiceOpensItsChannelWithTheDeviceId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IPushService push = RocketCn.getInstance().getComponent(IPushService.class);
        push.initOnApplication(app);
        push.start(app);
        String did = com.bytedance.applog.AppLog.getDid();
        for (int i = 0; i < 200 && SdkServer.exchanges().stream().noneMatch(e -> e.status == 101
                && "channel.push.example".equals(e.host) && did.equals(e.query.get("device_id"))); i++) {
            Thread.sleep(50);
        }
        assertTrue(SdkServer.exchanges().stream().anyMatch(e -> e.status == 101 && "channel.push.example".equals(e.host)
                && did.equals(e.query.get("device_id"))));
    }
}
