package com.ss.android.downloadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.ss.android.download.api.config.IHttpCallback;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.downloadlib.addownload.model.OrderItem;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Two game orders: the ready one is downloaded and installed, the pending one stays queued. */
@RunWith(RobolectricTestRunner.class)
public class OrderDownloadTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/order/", exchange -> {
            String id = exchange.getRequestURI().getQuery().replace("order_ids=", "");
            JSONObject order = new JSONObject();
            try {
                order.put("order_id", id);
                if (id.equals("o1")) {
                    order.put("status", 1).put("enable_download", 1).put("download_model", new JSONObject()
                            .put("id", 31).put("download_url", base + "/order.apk").put("name", "Order")
                            .put("package_name", "com.example.order"));
                } else {
                    order.put("status", 0).put("next_interval", 60_000);
                }
                byte[] body = new JSONObject().put("code", 0).put("data", new JSONArray().put(order)).toString()
                        .getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } catch (Exception e) {
                exchange.sendResponseHeaders(500, -1);
            }
        });
        server.createContext("/order.apk", exchange -> {
            byte[] body = new byte[30_000];
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
        GlobalInfo.setDownloadNetworkFactory(null);
    }

    private static OrderItem order(String id, String url) {
        OrderItem item = new OrderItem();
        item.bizType = "game";
        item.orderId = id;
        item.orderUrl = url;
        return item;
    }

    @Test
    public void readyOrderIsDownloadedPendingOneStays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TTDownloader.inst(app);
        // The download library keeps the first application it was given; each test has its own.
        GlobalInfo.setContext(app);
        GlobalInfo.setDownloadNetworkFactory((method, url, params, callback) -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url + "?order_ids=" + params.get("order_ids")).openConnection();
                c.setRequestMethod(method);
                try (InputStream in = c.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    in.transferTo(out);
                    callback.onResponse(out.toString("UTF-8"));
                }
            } catch (Exception e) {
                callback.onError(e);
            }
        });
        OrderDownloader orders = OrderDownloader.getInstance();
        assertTrue(orders.addOrder(order("o1", base + "/order/o1")));
        assertTrue(orders.addOrder(order("o2", base + "/order/o2")));
        assertFalse(orders.addOrder(order("o1", base + "/order/o1")));
        orders.start();
        Intent install = null;
        for (int i = 0; i < 200 && install == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(install);
        assertTrue(install.getData().getPath().endsWith("com.example.order.apk"));
        SharedPreferences sp = app.getSharedPreferences("sp_order_download", 0);
        assertFalse(sp.contains("gameo1"));
        assertEquals(60_000, OrderItem.fromString(sp.getString("gameo2", null)).nextRequestInterval);
    }
}
