package com.example.rocketgame;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.IInterface;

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
import com.ralrino.AlarmMetric;
import com.ralrino.CpuActiveTimeMetric;
import com.ralrino.EventRecorder;
import com.ralrino.HookCallback;
import com.ralrino.LocationMetric;
import com.ralrino.Metric;
import com.ralrino.PowerMetric;
import com.ralrino.TrafficMetric;
import com.ralrino.ProcessUtil;
import com.ralrino.TrafficRecord;
import com.ralrino.TrafficRecorder;
import com.ralrino.TrafficStats;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTrafficStats;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


import standin.SdkServer;

/** The monitor jobs: start monitoring, report through the SDK monitor, FPS and CPU, image loads. */
public final class MonitorJob {
    /** The SDK monitor's id (SdkMonitorManager). */
    private static final String SDK_MONITOR_ID = "YOUR_SDK_MONITOR_APP_ID";

    private MonitorJob() {
    }

    /** "monitor": init has started monitoring; SLA, API errors, events and counters are reported. */
    public static void run() throws Exception {
        ExampleJobs.awaitCallback("init");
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
            if (isMonitorUpload(e)) {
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
        resources(app);
    }

    /**
     * Part of "monitor_perf": two scenes' wake locks, location updates, alarms, CPU time and traffic,
     * as the resource metrics see them through hooks on the system services' binder interfaces.
     */
    private static void resources(Application app) throws Exception {
        PowerMetric power = new PowerMetric();
        LocationMetric location = new LocationMetric();
        AlarmMetric alarm = new AlarmMetric();
        List<Metric> metrics = Arrays.asList(power, location, alarm, new CpuActiveTimeMetric(), new TrafficMetric(app));
        Object powerManager = hook(power);
        Object locationManager = hook(location);
        Object alarmManager = hook(alarm);
        PendingIntent wake = PendingIntent.getBroadcast(app, 1, new Intent("com.example.rocketgame.WAKE"), PendingIntent.FLAG_IMMUTABLE);

        // the device's traffic counters (stand-in): 60 KB moved so far, 3 KB of it on mobile data
        ShadowTrafficStats.setTotalRxBytes(50_000);
        ShadowTrafficStats.setTotalTxBytes(10_000);
        ShadowTrafficStats.setMobileRxBytes(2_000);
        ShadowTrafficStats.setMobileTxBytes(1_000);
        int begin = EventRecorder.markScene("battle", false);
        for (Metric m : metrics) {
            m.onStart();
        }
        call(powerManager, "acquireWakeLock", 0, wake);
        call(locationManager, "requestLocationUpdates", 0, wake);
        call(alarmManager, "set", 2, wake);
        call(alarmManager, "set", 0, wake);
        // the mistake the code checks for: a non-wakeup alarm (type 1, RTC) is not counted
        call(alarmManager, "set", 1, wake);
        busy(60);
        ShadowTrafficStats.setTotalRxBytes(74_000);
        ShadowTrafficStats.setTotalTxBytes(13_000);
        for (Metric m : metrics) {
            m.onSample();
        }
        call(locationManager, "removeUpdates", 0, wake);
        Thread.sleep(30);
        call(powerManager, "releaseWakeLock", 0, wake);
        for (Metric m : metrics) {
            m.onStop();
        }
        Thread.sleep(50);
        int end = EventRecorder.markScene("battle", true);
        ExampleLog.callback("scene resources battle", 0, EventRecorder.collect("battle", begin, end, metrics).toString());

        begin = EventRecorder.markScene("lobby", false);
        for (Metric m : metrics) {
            m.onStart();
        }
        call(powerManager, "acquireWakeLock", 0, wake);
        busy(20);
        call(powerManager, "releaseWakeLock", 0, wake);
        // the mistake the code checks for: a release with no acquire before it holds nothing
        call(powerManager, "releaseWakeLock", 0, wake);
        for (Metric m : metrics) {
            m.onStop();
        }
        Thread.sleep(50);
        end = EventRecorder.markScene("lobby", true);
        ExampleLog.callback("scene resources lobby", 0, EventRecorder.collect("lobby", begin, end, metrics).toString());

        // the page traffic recorder: snapshots at start and pause, split into wifi and mobile
        TrafficRecorder recorder = new TrafficRecorder(app);
        int from = ProcessUtil.getRecords().size();
        recorder.onStart();
        waitForRecords(from + 2);
        ShadowTrafficStats.setTotalRxBytes(90_000);
        ShadowTrafficStats.setMobileRxBytes(6_000);
        recorder.onPause();
        waitForRecords(from + 4);
        List<TrafficRecord> records = ProcessUtil.getRecords();
        TrafficStats page = new TrafficStats();
        recorder.collectTraffic(page, records, from, records.size());
        ExampleLog.callback("TrafficRecorder page", 0, "wifi " + page.getWifiTraffic() + " bytes, mobile "
                + page.getMobileTraffic() + " bytes over " + (records.size() - from) + " snapshots");
    }

    /** A stand-in for the system service the metric watches: each call goes to the metric's hook. */
    private static Object hook(HookCallback metric) throws Exception {
        Class<?> service = Class.forName(metric.getInterfaceName());
        return Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            metric.onInvoke(proxy, method, args);
            Class<?> r = method.getReturnType();
            if (r == boolean.class) {
                return Boolean.FALSE;
            }
            if (r == int.class) {
                return Integer.valueOf(0);
            }
            return r == long.class ? (Object) Long.valueOf(0) : null;
        });
    }

    private static final Map<Class<?>, Object> LISTENERS = new HashMap<>();

    /** Calls the service's method of that name as an app would: the first int argument is firstInt. */
    private static void call(Object service, String name, int firstInt, PendingIntent intent) throws Exception {
        for (Method method : service.getClass().getInterfaces()[0].getMethods()) {
            if (!method.getName().equals(name)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            boolean intSet = false;
            for (int i = 0; i < types.length; i++) {
                Class<?> t = types[i];
                if (t == int.class) {
                    args[i] = intSet ? 0 : firstInt;
                    intSet = true;
                } else if (t == long.class) {
                    args[i] = 0L;
                } else if (t == boolean.class) {
                    args[i] = false;
                } else if (t == String.class) {
                    args[i] = "com.example.rocketgame";
                } else if (t == PendingIntent.class) {
                    args[i] = intent;
                } else if (t.isInterface() && IInterface.class.isAssignableFrom(t)) {
                    // one listener per interface, as one app component registers and unregisters it
                    if (!LISTENERS.containsKey(t)) {
                        LISTENERS.put(t, Proxy.newProxyInstance(t.getClassLoader(), new Class<?>[]{t}, (p, m, a) -> null));
                    }
                    args[i] = LISTENERS.get(t);
                }
            }
            try {
                method.invoke(service, args);
            } catch (java.lang.reflect.InvocationTargetException e) {
                throw new IllegalStateException(name + " failed: " + e.getCause(), e.getCause());
            }
            return;
        }
        ExampleLog.say("resources: " + service.getClass().getInterfaces()[0].getName() + " has no " + name
                + " on this platform version, so the metric sees no such call");
    }

    private static void waitForRecords(int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 3000;
        while (ProcessUtil.getRecords().size() < count && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
    }

    private static void busy(long millis) {
        long until = System.currentTimeMillis() + millis;
        double x = 0;
        while (System.currentTimeMillis() < until) {
            x += Math.sqrt(x + 1);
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
            if (isMonitorUpload(e)) {
                n++;
            }
        }
        return n;
    }

    /** The monitor's own uploads; the crash core's reports go to the /monitor/collect/c/ paths. */
    private static boolean isMonitorUpload(SdkServer.Exchange e) {
        return e.path.contains("/monitor/collect") && !e.path.contains("/monitor/collect/c/");
    }
}
