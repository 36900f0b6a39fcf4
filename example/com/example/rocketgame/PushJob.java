package com.example.rocketgame;

import android.app.Application;
import android.os.Parcel;

import com.bytedance.common.wschannel.app.OnMessageReceiveListener;
import com.bytedance.common.wschannel.model.IntegerParcelable;
import com.bytedance.common.wschannel.model.WsChannelMsg;
import com.bytedance.ies.geckoclient.ws.WsChannelGeckoWebSocketImpl;
import com.bytedance.im.sugar.wsclient.WSMessageManager;
import com.bytedance.im.sugar.wsclient.model.ClientInfo;
import com.bytedance.im.sugar.wsclient.model.MessageInfo;
import com.bytedance.ralrino.rocketapi.RocketCn;
import com.bytedance.ugame.channel.PushServiceInitializer;
import com.bytedance.ugame.channel.PushServiceStarter;
import com.bytedance.ugame.module.push.api.IPushService;

import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.SdkServer;

/** The "push" and "ws" jobs: the push service as init starts it, and a WebSocket message channel. */
public final class PushJob {
    private PushJob() {
    }

    /** Prints every channel event and message as it arrives and keeps them for waiting on. */
    public static final class Printer implements OnMessageReceiveListener {
        final String job;
        public final List<String> seen = new CopyOnWriteArrayList<>();
        public final List<WsChannelMsg> messages = new CopyOnWriteArrayList<>();

        public Printer(String job) {
            this.job = job;
        }

        @Override
        public void onReceiveConnectEvent(int channelId, String state, String detail) {
            // by state, and by state and channel: the listener hears every channel (the push service's too)
            seen.add(state);
            seen.add(state + " " + channelId);
            ExampleLog.say(job + ": channel " + channelId + " " + state + (detail == null ? "" : " (" + detail + ")"));
        }

        @Override
        public void onReceiveMsg(WsChannelMsg msg) {
            messages.add(msg);
            seen.add("msg");
            ExampleLog.say(job + ": received seq " + msg.getSeqId() + " headers " + msg.getMsgHeaders() + " payload \""
                    + new String(msg.getPayload(), StandardCharsets.UTF_8) + "\"");
        }

        public boolean await(String what, int count, long millis) throws InterruptedException {
            long end = System.currentTimeMillis() + millis;
            while (Collections.frequency(seen, what) < count && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            return Collections.frequency(seen, what) >= count;
        }
    }

    public static void run(String job) throws Exception {
        if ("push".equals(job)) {
            push();
        } else {
            ws();
        }
    }

    /** The push service init registers; started again as BaseChannel starts it, then with no server. */
    static void push() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IPushService service = RocketCn.getInstance().getComponent(IPushService.class);
        ExampleLog.callback("push", service == null ? -1 : 0, "getComponent(IPushService) -> " + service);
        if (service == null) {
            return;
        }
        ExampleJobs.awaitCallback("init");
        // init's onDidInited has started it: the stand-in saw the channel open.
        for (int i = 0; i < 100 && !WSMessageManager.getInstance().isWsConnected(); i++) {
            Thread.sleep(50);
        }
        for (SdkServer.Exchange e : SdkServer.exchanges()) {
            if (e.path.equals("/ws/v2")) {
                ExampleLog.say("push: server saw " + e + " device_id=" + e.query.get("device_id") + " ne=" + e.query.get("ne"));
            }
        }
        ExampleLog.callback("push", WSMessageManager.getInstance().isWsConnected() ? 0 : -1,
                "isWsConnected after init: " + WSMessageManager.getInstance().isWsConnected());
        for (String round : new String[] {"first", "second"}) {
            PushServiceInitializer.INSTANCE.initService(service);
            Printer printer = new Printer("push");
            WSMessageManager.getInstance().init(app, printer);
            new PushServiceStarter(app).startService(service);
            boolean connected = printer.await("connected", 1, 5000);
            ExampleLog.callback("push", connected ? 0 : -1, round + " start: connected=" + connected);
        }
        // a mistake the code checks for: the push host cannot be reached
        String ws = System.getProperty(SdkServer.WS_PROPERTY);
        System.setProperty(SdkServer.WS_PROPERTY, "ws://127.0.0.1:" + closedPort());
        try {
            Printer printer = new Printer("push");
            WSMessageManager.getInstance().init(app, printer);
            new PushServiceStarter(app).startService(service);
            boolean failed = printer.await("connect_failed", 1, 8000);
            ExampleLog.callback("push", failed ? -1 : 0, "server unreachable: connect_failed=" + failed
                    + ", isWsConnected=" + WSMessageManager.getInstance().isWsConnected());
        } finally {
            System.setProperty(SdkServer.WS_PROPERTY, ws);
        }
    }

    /** A message channel: connect, two messages, a refused one, a drop and reconnect, disconnect; then mistakes. */
    static void ws() throws Exception {
        ExampleJobs.awaitCallback("init");
        Application app = RuntimeEnvironment.getApplication();
        Printer printer = new Printer("ws");
        WSMessageManager manager = WSMessageManager.getInstance();
        manager.init(app, printer);
        Parcel parcel = Parcel.obtain();
        new IntegerParcelable(7).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        int channelId = IntegerParcelable.CREATOR.createFromParcel(parcel).getData();
        parcel.recycle();
        ExampleLog.say("ws: channel id through a Parcel: " + channelId);
        boolean asked = manager.connectMessageWS(app, channelId, client("wss://frontier.example/ws/v2"));
        boolean connected = printer.await("connected " + channelId, 1, 5000);
        ExampleLog.callback("ws", connected ? 0 : -1, "connectMessageWS=" + asked + ", connected=" + connected);
        manager.sendMessage(new MessageInfo(100, 11L, 1L, 1012, 1, "hello from level 1".getBytes(StandardCharsets.UTF_8), "text", "utf-8"));
        manager.sendMessage(new MessageInfo(100, 12L, 2L, 1012, 2, "score 4200".getBytes(StandardCharsets.UTF_8), "text", "utf-8"));
        WsChannelGeckoWebSocketImpl gecko = new WsChannelGeckoWebSocketImpl(channelId);
        ExampleLog.say("ws: gecko socket online=" + gecko.isWebSocketOnline() + " channel=" + gecko.getChannelId());
        gecko.sendMessage("gecko package check", 3);
        ExampleLog.callback("ws", printer.await("msg", 3, 5000) ? 0 : -1, "three answers");
        // a message the server refuses: no payload
        manager.sendMessage(new MessageInfo(100, 13L, 4L, 1012, 1, new byte[0], "text", "utf-8"));
        printer.await("msg", 4, 5000);
        // the network drops the channel: it reconnects by itself
        ExampleLog.say("ws: server dropped " + SdkServer.dropWebSockets() + " channel(s)");
        ExampleLog.callback("ws", printer.await("connected " + channelId, 2, 8000) ? 0 : -1, "reconnected, isWsConnected=" + manager.isWsConnected());
        manager.disconnectMessageWS();
        ExampleLog.callback("ws", manager.isWsConnected() ? -1 : 0, "disconnected, isWsConnected=" + manager.isWsConnected());
        // mistakes the code checks for: no client info; the server unreachable
        ExampleLog.callback("ws_bad", manager.connectMessageWS(app, 8, null) ? 0 : -1, "connectMessageWS without client info");
        manager.connectMessageWS(app, 9, client("ws://127.0.0.1:" + closedPort() + "/ws/v2"));
        boolean failed = printer.await("connect_failed 9", 1, 8000);
        ExampleLog.callback("ws_bad", failed ? -1 : 0, "server unreachable: connect_failed=" + failed + ", isWsConnected=" + manager.isWsConnected());
    }

    public static ClientInfo client(String url) {
        ClientInfo info = new ClientInfo();
        info.appId = 1128;
        info.fpid = 9;
        info.appKey = "rocketgame";
        info.deviceId = "device-7";
        info.installId = "install-7";
        info.token = "t-7";
        info.urls = Collections.singletonList(url);
        return info;
    }

    public static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
