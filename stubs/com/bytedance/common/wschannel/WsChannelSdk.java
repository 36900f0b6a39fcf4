// Stand-in for the WsChannel long-connection SDK (com.bytedance.common.wschannel, not served). Each
// registered channel is one real WebSocket (the JDK's java.net.http client) to the channel's first url;
// while the system property "rocket.ws" is set (the servers' stand-in sets it), a url whose host is not
// the loopback goes there instead, its host in the header X-Rocket-Host. A connection that drops, or
// cannot be opened, is retried after 0.5, 1 and 2 s; after that the channel reports "connect_failed".
package com.bytedance.common.wschannel;

import android.app.Application;
import android.net.Uri;

import com.bytedance.common.wschannel.app.OnMessageReceiveListener;
import com.bytedance.common.wschannel.model.WsChannelMsg;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class WsChannelSdk {
    public static final String WS_SERVER_PROPERTY = "rocket.ws";
    static final long[] RETRY_DELAYS_MS = {500, 1000, 2000};

    private static final Map<Integer, Channel> CHANNELS = new ConcurrentHashMap<>();
    private static final ScheduledExecutorService RETRIES = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "WsChannelRetry");
        t.setDaemon(true);
        return t;
    });
    private static volatile OnMessageReceiveListener listener;
    private static volatile Application application;

    private WsChannelSdk() {
    }

    public static void init(Application app, OnMessageReceiveListener messageListener) {
        application = app;
        listener = messageListener;
    }

    /** Opens the channel (replacing one of the same id); the outcome arrives as a connect event. */
    public static void registerChannel(ChannelInfo info) {
        Channel old = CHANNELS.remove(info.channelId);
        if (old != null) {
            old.close();
        }
        Channel channel = new Channel(info);
        CHANNELS.put(info.channelId, channel);
        channel.connect();
    }

    public static void unregisterChannel(int channelId) {
        Channel channel = CHANNELS.remove(channelId);
        if (channel != null) {
            channel.close();
        }
    }

    public static boolean isWsConnected(int channelId) {
        Channel channel = CHANNELS.get(channelId);
        return channel != null && channel.socket != null;
    }

    public static void sendPayload(WsChannelMsg msg) {
        Channel channel = CHANNELS.get(msg.getChannelId());
        if (channel != null) {
            channel.send(msg.toJson());
        }
    }

    static void event(int channelId, String state, String detail) {
        OnMessageReceiveListener l = listener;
        if (l != null) {
            l.onReceiveConnectEvent(channelId, state, detail);
        }
    }

    /** The address to open: the channel's url with its ids as query parameters. */
    static URI address(ChannelInfo info) {
        if (info.urls.isEmpty()) {
            throw new IllegalArgumentException("channel " + info.channelId + " has no url");
        }
        Uri.Builder b = Uri.parse(info.urls.get(0)).buildUpon()
                .appendQueryParameter("device_id", info.deviceId)
                .appendQueryParameter("install_id", info.installId)
                .appendQueryParameter("aid", String.valueOf(info.aid))
                .appendQueryParameter("fpid", String.valueOf(info.fpid))
                .appendQueryParameter("app_key", info.appKey)
                .appendQueryParameter("version_code", String.valueOf(info.appVersion));
        for (Map.Entry<String, String> e : info.extras.entrySet()) {
            b.appendQueryParameter(e.getKey(), e.getValue());
        }
        return URI.create(b.build().toString());
    }

    private static final class Channel implements WebSocket.Listener {
        final ChannelInfo info;
        volatile WebSocket socket;
        volatile boolean closed;
        int failures;
        final StringBuilder partial = new StringBuilder();
        private CompletableFuture<?> sending = CompletableFuture.completedFuture(null);

        Channel(ChannelInfo info) {
            this.info = info;
        }

        void connect() {
            if (closed) {
                return;
            }
            URI uri;
            try {
                uri = address(info);
            } catch (RuntimeException e) {
                event(info.channelId, "connect_failed", String.valueOf(e.getMessage()));
                return;
            }
            String host = uri.getHost();
            String server = System.getProperty(WS_SERVER_PROPERTY);
            WebSocket.Builder builder = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(3)).build()
                    .newWebSocketBuilder();
            if (server != null && !"127.0.0.1".equals(host) && !"localhost".equals(host)) {
                URI s = URI.create(server);
                builder.header("X-Rocket-Host", host);
                uri = URI.create("ws://" + s.getHost() + ":" + s.getPort() + uri.getRawPath()
                        + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
            }
            builder.buildAsync(uri, this).whenComplete((ws, error) -> {
                if (error != null) {
                    retry(String.valueOf(error.getCause() != null ? error.getCause() : error));
                }
            });
        }

        void retry(String why) {
            socket = null;
            if (closed) {
                return;
            }
            if (failures < RETRY_DELAYS_MS.length) {
                long delay = RETRY_DELAYS_MS[failures++];
                event(info.channelId, "retrying", why + "; again in " + delay + " ms");
                RETRIES.schedule(this::connect, delay, TimeUnit.MILLISECONDS);
            } else {
                CHANNELS.remove(info.channelId, this);
                event(info.channelId, "connect_failed", why);
            }
        }

        /** Sends after the frame before it has gone: the socket takes one send at a time. */
        synchronized void send(String text) {
            WebSocket ws = socket;
            if (ws != null) {
                sending = sending.handle((r, e) -> null).thenCompose(x -> ws.sendText(text, true));
            }
        }

        void close() {
            closed = true;
            WebSocket ws = socket;
            socket = null;
            if (ws != null) {
                ws.sendClose(WebSocket.NORMAL_CLOSURE, "unregistered");
            }
            event(info.channelId, "closed", "unregistered");
        }

        @Override
        public void onOpen(WebSocket webSocket) {
            if (closed) {
                webSocket.sendClose(WebSocket.NORMAL_CLOSURE, "unregistered");
                return;
            }
            socket = webSocket;
            failures = 0;
            event(info.channelId, "connected", webSocket.getSubprotocol());
            webSocket.request(1);
        }

        @Override
        public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
            partial.append(data);
            if (last) {
                String text = partial.toString();
                partial.setLength(0);
                OnMessageReceiveListener l = listener;
                try {
                    WsChannelMsg msg = WsChannelMsg.fromJson(info.channelId, text);
                    if (l != null) {
                        l.onReceiveMsg(msg);
                    }
                } catch (org.json.JSONException e) {
                    event(info.channelId, "bad_frame", text);
                }
            }
            webSocket.request(1);
            return null;
        }

        @Override
        public CompletionStage<?> onClose(WebSocket webSocket, int statusCode, String reason) {
            if (!closed) {
                retry("closed by server: " + statusCode + " " + reason);
            }
            return null;
        }

        @Override
        public void onError(WebSocket webSocket, Throwable error) {
            if (!closed) {
                retry(String.valueOf(error));
            }
        }
    }
}
