package com.ralrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job: report an SLA, an API error and an event through the SDK monitor (MonitorClientUtils, which
 * SdkMonitorManager calls), and the upload rules: config switch, blocked log types, back-off.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkMonitorReportTest {

    /** Takes the uploads in place of the monitor server and answers with the given body. */
    static class Server implements ReportSender2 {
        final List<JSONObject> uploads = new CopyOnWriteArrayList<>();
        final String answer;
        final CountDownLatch received;

        Server(String answer, int expected) {
            this.answer = answer;
            this.received = new CountDownLatch(expected);
        }

        @Override
        public HttpResponse send(String channel, byte[] data) {
            HttpResponse response = new HttpResponse();
            try {
                uploads.add(new JSONObject(new String(data, "UTF-8")));
                response.statusCode = 200;
                response.body = new JSONObject(answer);
            } catch (Exception e) {
                response.statusCode = 400;
            }
            received.countDown();
            return response;
        }

        List<String> logTypes() throws Exception {
            List<String> types = new ArrayList<>();
            for (JSONObject upload : uploads) {
                types.add(upload.getJSONArray("data").getJSONObject(0).getString("log_type"));
            }
            return types;
        }
    }

    static class UploadOn extends DefaultMonitorConfig {
        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public List<String> getBlockedKeys() {
            return Collections.singletonList("blocked_log");
        }
    }

    static class Params implements MonitorClient.SsidProvider, MonitorClient.CommonParamsProvider {
        @Override
        public String getSsid() {
            return "ssid-42";
        }

        @Override
        public Map<String, String> getCommonParams() {
            return Collections.singletonMap("gm_region", "domestic");
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void reportsReachTheServerWithTheSdkHeader() throws Exception {
        String appId = "sdk_report";
        MonitorConfigs.putConfig(appId, new UploadOn());
        Server server = new Server("{\"message\":\"success\"}", 3);
        MonitorRegistry.registerReporter(appId, server);
        MonitorClient client = MonitorClientUtils.getInstance(appId);

        // made before init: it waits and is sent by init
        client.monitorSLA(120, 1000, "https://api.example/login", "10.0.0.1", "t1", 200, new JSONObject().put("step", "login"));
        MonitorClientUtils.initMonitor(app, appId, new JSONObject().put("channel", "test"), new Params());
        client.monitorApiError(3000, 2000, "https://api.example/pay", null, "t2", 502, null);
        client.monitorEvent("login_result", new JSONObject().put("status", 1), new JSONObject().put("cost", 12), null);
        // switched off by the config, and the mistake the code checks for (no URL): neither is sent
        client.monitorCommonLog("blocked_log", new JSONObject());
        client.monitorSLA(5, 5, "", null, null, 200, null);

        assertTrue(server.received.await(10, TimeUnit.SECONDS));
        Thread.sleep(300);
        System.out.println("uploads: " + server.uploads);
        assertEquals(Arrays.asList("api_all", "api_error", "service_monitor"), server.logTypes());
        JSONObject header = server.uploads.get(0).getJSONObject("header");
        assertEquals(appId, header.getString("aid"));
        assertEquals("ssid-42", header.getString("ssid"));
        assertEquals("test", header.getString("channel"));
        assertEquals("domestic", header.getString("gm_region"));
        assertEquals(502, server.uploads.get(1).getJSONArray("data").getJSONObject(0).getInt("status"));
        assertFalse(client.getLogTypeSwitch("blocked_log"));
    }

    @Test
    public void nothingIsUploadedWhileTheConfigSwitchIsOff() throws Exception {
        String appId = "sdk_switched_off";
        Server server = new Server("{\"message\":\"success\"}", 1);
        MonitorRegistry.registerReporter(appId, server);
        MonitorClientUtils.initMonitor(app, appId, new JSONObject(), new Params());
        MonitorClientUtils.getInstance(appId).monitorCommonLog("perf", new JSONObject().put("fps", 50));

        assertFalse(server.received.await(2500, TimeUnit.MILLISECONDS));
        // switched on: the waiting log goes out
        MonitorConfigs.putConfig(appId, new UploadOn());
        assertTrue(server.received.await(10, TimeUnit.SECONDS));
        assertEquals(Collections.singletonList("perf"), server.logTypes());
    }

    @Test
    public void aCrashAnswerPutsTheSdkIntoBackOffAndLaterLogsAreDropped() throws Exception {
        String appId = "sdk_backoff";
        MonitorConfigs.putConfig(appId, new UploadOn());
        Server server = new Server("{\"is_crash\":1}", 1);
        MonitorRegistry.registerReporter(appId, server);
        MonitorClientUtils.initMonitor(app, appId, new JSONObject(), new Params());
        assertFalse(MonitorRegistry.getThrottler(appId).isInBackoff());

        MonitorClientUtils.getInstance(appId).monitorCommonLog("perf", new JSONObject());
        assertTrue(server.received.await(10, TimeUnit.SECONDS));
        Thread.sleep(300);
        assertTrue(MonitorRegistry.getThrottler(appId).isInBackoff());
        assertFalse(MonitorRegistry.enqueue(appId, "{\"data\":[]}"));
    }
}
