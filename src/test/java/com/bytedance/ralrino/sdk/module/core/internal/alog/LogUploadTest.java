package com.bytedance.ralrino.sdk.module.core.internal.alog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.rocketgame.LogJob;
import com.ralrino.AppContext;
import com.ralrino.CallbackRegistry;
import com.ralrino.FileReporter;
import com.ss.android.agilelogger.ALog;
import com.ralrino.ReportSender;
import com.ralrino.SettingsStore;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.SdkServer;

/** Job: LogManager.upload sends the log files to the log server (here a local one). */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    private static List<String> hotFiles() {
        return ALog.getALogFiles(0, System.currentTimeMillis() / 1000 + 60);
    }

    @Test
    public void uploadSendsTheReportAndTheLogFile() throws Exception {
        List<String> received = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            received.add(exchange.getRequestURI() + " " + body.toString(StandardCharsets.ISO_8859_1));
            byte[] answer = "{\"message\":\"success\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            FileReporter.setUploadUrl(base + "/file_report/upload");
            ReportSender.reportUrl = base + "/file_report/report";
            Application app = RuntimeEnvironment.getApplication();
            AppContext.init(app, new JSONObject().put("aid", "2292").put("device_id", "d-1"), null);
            LogManager.INSTANCE.init(app, false);
            LogManager.INSTANCE.log(Level.ERROR, "pay", "order 9 lost");
            // the uploader looks for the log directory first, so wait until the writer has made it
            LogJob.waitForLines("order 9 lost");

            assertTrue(LogManager.INSTANCE.upload());

            long deadline = System.currentTimeMillis() + 10000;
            while (received.size() < 2 && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            assertTrue(received.toString(), received.stream().anyMatch(r -> r.startsWith("/file_report/report?aid=2292&device_id=d-1")
                    && r.contains("\"log_type\":\"gm_dev_log\"")));
            assertTrue(received.toString(), received.stream().anyMatch(r -> r.startsWith("/file_report/upload")));
            // the uploaded .hot files are deleted afterwards
            deadline = System.currentTimeMillis() + 5000;
            while (!hotFiles().isEmpty() && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            assertEquals(0, hotFiles().size());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void reportFilesWithWifiOnlyFalseUploadsOnMobileData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        File file = new File(app.getCacheDir(), "replay_mobile.bin");
        Files.write(file.toPath(), "replay on mobile data".getBytes(StandardCharsets.UTF_8));
        List<String> flags = new CopyOnWriteArrayList<>();
        CallbackRegistry.register("replay_mobile", new SettingsStore() {
            @Override public List<String> getKeys() { return Collections.singletonList(file.getPath()); }
            @Override public void removeKey(String key) { }
            @Override public void setFlag(String key, boolean value) { flags.add(new File(key).getName() + "=" + value); }
        });
        try {
            FileReporter.setUploadUrl(SdkServer.start() + "/file_report/upload");
            new FileReporter(app).reportFilesIfAllowed(new JSONObject().put("should_upload_file", 1)
                    .put("wifi_only", false).put("type", "replay_mobile"));
            long deadline = System.currentTimeMillis() + 5000;
            while (flags.isEmpty() && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            assertEquals(Collections.singletonList("replay_mobile.bin=true"), flags);
        } finally {
            SdkServer.stop();
        }
    }
}
