package com.example.rocketgame;

import android.app.Application;

import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.bytedance.ralrino.sdk.module.core.internal.monitor.MonitorManager;
import com.bytedance.ralrino.sdk.module.core.internal.monitor.SdkMonitorManager;
import com.ralrino.AppContext;
import com.bytedance.ralrino.module.abtest.api.IABTestService;
import com.bytedance.ralrino.rocketapi.RocketCn;
import com.ralrino.CpuStatSampler;
import com.ralrino.MonitorClientUtils;
import com.ralrino.DefaultMonitorConfig;
import com.ralrino.MonitorConfigs;
import com.ralrino.FpsMonitor;
import com.ralrino.ImageMonitor;
import com.ralrino.Monitor;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;


import standin.SdkServer;

/** The monitor jobs: start monitoring, report through the SDK monitor, FPS and CPU, image loads. */
public final class MonitorJob {
    /** The SDK monitor's id (SdkMonitorManager). */
    private static final String SDK_MONITOR_ID = "YOUR_SDK_MONITOR_APP_ID";

    private MonitorJob() {
    }

    /** "monitor": init has started monitoring; SLA, API errors, events and counters are reported. */
    public static void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Monitor.getInstance().initialize(app);
        MonitorManager.INSTANCE.initMonitor(app);
        ExampleLog.callback("monitor started", AppContext.getInstance() == null ? 1 : 0,
                "monitor header " + (AppContext.getInstance() == null ? null : AppContext.getInstance().getHeader()));
        int seen = SdkServer.exchanges().size();
        MonitorUtils.takeLogs();
        long now = System.currentTimeMillis();
        SdkMonitorManager.INSTANCE.monitorSLA(230, now, "https://gsdk.example/gsdk/account/login", "10.0.0.8", "t-1", 200,
                new JSONObject().put("scene", "login"));
        SdkMonitorManager.INSTANCE.monitorSLA(1800, now, "https://gsdk.example/gsdk/pay/create_order", "10.0.0.9", "t-2", 200,
                new JSONObject().put("scene", "pay"));
        SdkMonitorManager.INSTANCE.monitorApiError(5000, now, "https://gsdk.example/gsdk/pay/billing", "10.0.0.9", "t-3", 502,
                new JSONObject().put("error", "bad gateway"));
        SdkMonitorManager.INSTANCE.monitorEvent("sdk_login_result", new JSONObject().put("login_type", "visitor"),
                new JSONObject().put("duration", 230), null);
        // the mistake the code checks for: an SLA without a url is not reported
        SdkMonitorManager.INSTANCE.monitorSLA(10, now, "", "10.0.0.8", "t-4", 200, new JSONObject());
        MonitorManager.INSTANCE.monitorOnCount("game_event", "level_start");
        MonitorManager.INSTANCE.monitorOnCount("game_event", "level_start", 2f);
        MonitorManager.INSTANCE.monitorOnCount("game_event", "shop_open");
        for (JSONObject log : MonitorUtils.takeLogs()) {
            ExampleLog.say("monitor log: " + log);
        }
        ExampleLog.callback("SDK monitor upload switch", 0, "on " + MonitorConfigs.isEnabled(SDK_MONITOR_ID)
                + ", uploads so far " + countCollect(SdkServer.exchanges(), seen));
        // the monitor settings switch the upload on; then the SDK monitor's reports go out
        MonitorConfigs.putConfig(SDK_MONITOR_ID, new DefaultMonitorConfig() {
            @Override
            public boolean isEnabled() {
                return true;
            }
        });
        // SdkMonitorManager reports only while the "sdk_monitor" experiment reads "true"
        IABTestService abTest = RocketCn.getInstance().getComponent(IABTestService.class);
        String experiment = abTest == null ? null : abTest.getExperimentValue("sdk_monitor");
        ExampleLog.callback("sdk_monitor experiment", 0, String.valueOf(experiment));
        seen = SdkServer.exchanges().size();
        if (!"true".equals(experiment)) {
            // what SdkMonitorManager hands its reports to
            MonitorClientUtils.getInstance(SDK_MONITOR_ID).monitorSLA(310, System.currentTimeMillis(),
                    "https://gsdk.example/gsdk/account/login", "10.0.0.8", "t-5", 200, new JSONObject().put("scene", "login"));
            MonitorClientUtils.getInstance(SDK_MONITOR_ID).monitorApiError(4000, System.currentTimeMillis(),
                    "https://gsdk.example/gsdk/pay/billing", "10.0.0.9", "t-6", 504, new JSONObject().put("error", "timeout"));
        }
        SdkMonitorManager.INSTANCE.monitorSLA(310, System.currentTimeMillis(), "https://gsdk.example/gsdk/account/login", "10.0.0.8",
                "t-5", 200, new JSONObject().put("scene", "login"));
        SdkMonitorManager.INSTANCE.monitorApiError(4000, System.currentTimeMillis(), "https://gsdk.example/gsdk/pay/billing", "10.0.0.9",
                "t-6", 504, new JSONObject().put("error", "timeout"));
        long deadline = System.currentTimeMillis() + 8000;
        List<SdkServer.Exchange> all = SdkServer.exchanges();
        while (System.currentTimeMillis() < deadline && countCollect(all, seen) < 6) {
            Thread.sleep(50);
            all = SdkServer.exchanges();
        }
        for (SdkServer.Exchange e : all.subList(seen, all.size())) {
            if (e.path.contains("/monitor/collect")) {
                JSONObject upload = new JSONObject(e.body);
                JSONObject entry = upload.getJSONArray("data").getJSONObject(0);
                ExampleLog.say("monitor upload: " + e.path + " -> " + e.status + " aid " + upload.getJSONObject("header").optString("aid")
                        + ": " + entry.optString("log_type") + " " + entry.optString("uri") + " status " + entry.optInt("status")
                        + " duration " + entry.optLong("duration"));
            }
        }
    }

    /** "monitor_perf": FPS of two scenes, one stop before any start, CPU samples. */
    public static void perf() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String scene : new String[]{"battle", "lobby"}) {
            FpsMonitor fps = new FpsMonitor(app, scene);
            final double[] result = {-1};
            final int[] frames = {0};
            fps.setCallback(value -> result[0] = value);
            fps.setFrameListener(time -> frames[0]++);
            fps.start();
            for (int i = 0; i < 40 && fps.isRunning(); i++) {
                ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
            fps.stop();
            ExampleLog.callback("FpsMonitor " + scene, result[0] < 0 ? 1 : 0,
                    String.format("fps %.1f over %d frames, running %s", result[0], frames[0], fps.isRunning()));
        }
        // the mistake the code checks for: stop without start
        FpsMonitor idle = new FpsMonitor(app, "shop");
        idle.stop();
        ExampleLog.callback("FpsMonitor stop before start", 0, "running " + idle.isRunning());

        CpuStatSampler cpu = new CpuStatSampler(2);
        ExampleLog.callback("CpuStatSampler before update", 0, "dump '" + cpu.dumpRecent(2) + "'");
        cpu.update();
        Thread.sleep(30);
        cpu.update();
        for (String line : cpu.dumpRecent(2).trim().split("\n")) {
            ExampleLog.say("cpu: " + line);
        }
    }

    /** "monitor_image": two image loads recorded, one with no uri (the mistake the code checks for). */
    public static void image() throws Exception {
        MonitorUtils.takeLogs();
        ImageMonitor.getInstance().record("https://img.example/hero.png", 200, "10.0.0.1", 120,
                new JSONObject().put("requestStart", System.currentTimeMillis() - 120));
        ImageMonitor.getInstance().record("https://img.example/banner.webp", 404, "10.0.0.2", 35, null);
        ImageMonitor.getInstance().record("", 200, "10.0.0.1", 10, null);
        List<JSONObject> logs = MonitorUtils.takeLogs();
        ExampleLog.callback("ImageMonitor.record", 0, logs.size() + " of 3 recorded");
        for (JSONObject log : logs) {
            ExampleLog.say("image log: " + log);
        }
    }

    private static int countCollect(List<SdkServer.Exchange> all, int seen) {
        int n = 0;
        for (SdkServer.Exchange e : all.subList(Math.min(seen, all.size()), all.size())) {
            if (e.path.contains("/monitor/collect")) {
                n++;
            }
        }
        return n;
    }
}
