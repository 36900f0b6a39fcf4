package com.example.rocketgame;

import android.app.Application;

import com.bytedance.ralrino.module.crash.api.ICrashService;
import com.bytedance.ralrino.rocketapi.RocketCn;
import com.ralrino.CrashFileUtils;
import com.ralrino.CrashRecord;
import com.ralrino.FileDirs;
import com.ralrino.CrashEvent;
import com.ralrino.CrashType;
import com.ralrino.EventBuffer;
import com.ralrino.EventPayload;
import com.ralrino.LogReporter;
import com.ralrino.PayloadProcessor;
import com.ralrino.JavaCrashDispatcher;
import com.ralrino.LaunchScanner;
import com.ralrino.LogQueue;
import com.ralrino.NpthCore;

import org.json.JSONObject;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import standin.SdkServer;

/**
 * The "crash_upload" job: two Java crashes on game threads, while the network is down, leave their crash files;
 * a third crash dir holds a report that cannot be read (the mistake the code checks for); the pending files are
 * then uploaded as the next launch does (NpthCore's launch scan, LaunchScanner) to the stand-in's crash path.
 */
public final class CrashJob {
    private CrashJob() {
    }

    /**
     * The crash service started as init starts it. The crash core's dispatcher must be the process's handler; a
     * game handler set after it (as the "crash" job does) takes its place, so it is put back in front (it keeps
     * the handler it found first). The launch scan init starts uploads what earlier runs left; the jobs wait for it.
     */
    private static ICrashService startCrash(Application app) throws InterruptedException {
        ICrashService crash = RocketCn.getInstance().getComponent(ICrashService.class);
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof JavaCrashDispatcher)) {
            Thread.setDefaultUncaughtExceptionHandler(JavaCrashDispatcher.getInstance());
        }
        HashMap<String, Integer> plugins = new HashMap<>();
        plugins.put("rocket_game_plugin", 3);
        crash.init(app, plugins);
        Thread.sleep(1500);
        return crash;
    }

    public static void upload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startCrash(app);
        Thread first = new Thread(() -> {
            throw new IndexOutOfBoundsException("inventory slot 12 of 10");
        }, "game-inventory");
        Thread second = new Thread(() -> {
            throw new ArithmeticException("divide by zero in damage calc");
        }, "game-battle");
        // The crashes are posted at once (see "crash_direct"); here the network is down, so their files stay.
        NpthCore.setUploader((url, body, type) -> new com.ralrino.UploadResult(com.ralrino.CrashUploader.CODE_IO_ERROR, "network down", null));
        try {
            first.start();
            first.join();
            second.start();
            second.join();
        } finally {
            NpthCore.setUploader(null);
        }
        File crashDir = FileDirs.getCrashDir(app);
        File broken = new File(crashDir, FileDirs.createCrashDirName() + "_broken");
        broken.mkdirs();
        Files.write(new File(broken, broken.getName()).toPath(), "{not json".getBytes(StandardCharsets.UTF_8));
        File[] pending = crashDir.listFiles();
        Arrays.sort(pending);
        int readable = 0;
        for (File dir : pending) {
            CrashRecord record = CrashFileUtils.readCrashDir(dir);
            readable += record == null ? 0 : 1;
            ExampleLog.say("crash_upload: pending " + dir.getName() + " -> "
                    + (record == null ? "unreadable" : record.getUploadUrl() + " | " + record.getJson().optString("data").split("\\n")[0]));
        }
        int before = SdkServer.exchanges().size();
        int sent = LaunchScanner.scan(app);
        ExampleLog.callback("crash_upload", sent == readable ? 0 : -1, sent + " of " + readable + " readable crash files uploaded");
        for (SdkServer.Exchange exchange : SdkServer.exchanges().subList(before, SdkServer.exchanges().size())) {
            ExampleLog.say("crash_upload: stand-in got " + exchange + " (" + exchange.body.length() + " bytes)");
        }
        String[] left = crashDir.list();
        ExampleLog.callback("crash_upload", left == null || left.length == 0 ? 0 : -1,
                "crash files left: " + (left == null ? "[]" : Arrays.toString(left)));
    }

    /**
     * The "crash_direct" job: two Java crashes on game threads go out at once, each built by the Java strategy
     * and posted by CrashReporter to the stand-in's crash path; then one crash while the upload address is
     * missing (the mistake the code checks for, code 201): its file stays, with no address for a later scan either.
     */
    public static void direct() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ICrashService crash = startCrash(app);
        crash.addTags(Collections.singletonMap("scene", "shop"));
        int events = LogQueue.getEvents().size();
        int before = SdkServer.exchanges().size();
        crashOn("game-shop", new IllegalArgumentException("price of item 7 is negative"));
        crashOn("game-save", new UnsupportedOperationException("save slot is read-only"));
        List<SdkServer.Exchange> got = SdkServer.exchanges().subList(before, SdkServer.exchanges().size());
        int crashes = 0;
        for (SdkServer.Exchange exchange : got) {
            if (!exchange.path.contains("crash")) {
                continue;
            }
            crashes++;
            JSONObject body = new JSONObject(exchange.body);
            JSONObject header = body.optJSONObject("header");
            ExampleLog.say("crash_direct: stand-in got " + exchange.method + " " + exchange.path + " " + exchange.query
                    + " -> " + exchange.status + " | " + body.optString("data").split("\\n")[0] + " | thread "
                    + body.optString("crash_thread_name") + " | header aid " + header.optString("aid") + " device "
                    + header.optString("device_id") + " os " + header.optString("os") + " | filters "
                    + body.optJSONObject("filters") + " | crash_version " + body.optInt("crash_version")
                    + " | " + body.optString("upload_scene"));
        }
        ExampleLog.callback("crash_direct", crashes == 2 ? 0 : -1, crashes + " of 2 crashes posted at once");
        File crashDir = FileDirs.getCrashDir(app);
        String[] earlier = crashDir.list();
        List<String> earlierNames = earlier == null ? Collections.<String>emptyList() : Arrays.asList(earlier);
        String url = NpthCore.getConfig().getJavaCrashUploadUrl();
        NpthCore.getConfig().setJavaCrashUploadUrl(null);
        try {
            crashOn("game-ui", new IllegalStateException("dialog shown after its activity ended"));
        } finally {
            NpthCore.getConfig().setJavaCrashUploadUrl(url);
        }
        List<CrashEvent> all = LogQueue.getEvents();
        for (CrashEvent event : all.subList(Math.min(events, all.size()), all.size())) {
            ExampleLog.say("crash_direct: event " + event.toString().replace('\t', ' '));
        }
        java.util.ArrayList<String> kept = new java.util.ArrayList<>();
        String[] now = crashDir.list();
        for (int i = 0; now != null && i < now.length; i++) {
            if (!earlierNames.contains(now[i])) {
                kept.add(now[i]);
            }
        }
        ExampleLog.callback("crash_direct", kept.size() == 1 ? 0 : -1,
                "crash files kept after the upload without an address: " + kept);
        // The report was written with no address either, so the next launch scan cannot send it; the job removes it.
        int sent = LaunchScanner.scan(app);
        boolean stays = kept.size() == 1 && new File(crashDir, kept.get(0)).exists();
        ExampleLog.callback("crash_direct", stays ? 0 : -1, "next launch scan sent " + sent
                + " earlier report(s); the one without an address stays: " + stays);
        for (String name : kept) {
            CrashFileUtils.delete(new File(crashDir, name));
        }
    }

    /**
     * The "crash_kinds" job: the report kinds the payload processor builds beside the Java one. Two Dart reports
     * (LogReporter: built by the Dart assembler, posted by CrashReporter to the stand-in's crash path), then one
     * with no name (the mistake the code checks for: state 102, no answer); a block and a custom Java payload
     * built by their assemblers; then the events the reports left, sent in batches by EventBuffer, first while
     * the network is down (they stay) and then for real.
     */
    public static void kinds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ICrashService crash = RocketCn.getInstance().getComponent(ICrashService.class);
        HashMap<String, Integer> plugins = new HashMap<>();
        plugins.put("rocket_game_plugin", 3);
        crash.init(app, plugins);
        // the launch scan init starts uploads what earlier runs left, and the stored events; this job waits for it
        Thread.sleep(1500);
        int before = SdkServer.exchanges().size();
        java.util.concurrent.CountDownLatch posted = new java.util.concurrent.CountDownLatch(2);
        for (String name : new String[]{"dart_state_error", "dart_null_check"}) {
            LogReporter.report(name, Collections.singletonMap("scene", "world_map"), Collections.singletonMap("frame_ms", "48"), ok -> {
                ExampleLog.callback("crash_kinds", ok ? 0 : -2, "Dart report " + name + " posted: " + ok);
                posted.countDown();
            });
        }
        posted.await(20, java.util.concurrent.TimeUnit.SECONDS);
        for (SdkServer.Exchange exchange : SdkServer.exchanges().subList(before, SdkServer.exchanges().size())) {
            if (!exchange.path.contains("crash")) {
                continue;
            }
            JSONObject body = new JSONObject(exchange.body);
            JSONObject header = body.optJSONObject("header");
            ExampleLog.say("crash_kinds: stand-in got " + exchange.method + " " + exchange.path + " -> " + exchange.status
                    + " | " + body.optString("event_type") + " " + body.optString("event") + " | header aid "
                    + (header == null ? null : header.optString("aid") + " os " + header.optString("os") + " app_version "
                    + header.optString("app_version")) + " | custom " + body.optJSONObject("custom"));
        }
        LogReporter.report(null, null, null, ok -> ExampleLog.callback("crash_kinds", -2, "a report with no name was answered"));
        List<CrashEvent> events = LogQueue.getEvents();
        ExampleLog.callback("crash_kinds", -1, "Dart report with no name refused: "
                + events.get(events.size() - 1).toString().replace('\t', ' '));
        for (CrashType type : new CrashType[]{CrashType.BLOCK, CrashType.CUSTOM_JAVA}) {
            JSONObject json = new JSONObject().put("crash_time", System.currentTimeMillis())
                    .put("data", type == CrashType.BLOCK ? "main thread blocked 2300 ms in onDrawFrame" : "quest 9 has no reward");
            EventPayload payload = PayloadProcessor.getInstance().process(type, new EventPayload(json));
            JSONObject header = payload.getJson().optJSONObject("header");
            ExampleLog.say("crash_kinds: " + type.getName() + " built by "
                    + PayloadProcessor.getInstance().getStrategy(type).getClass().getSimpleName() + " | event_type "
                    + payload.getJson().optString("event_type") + " | header " + (header == null ? payload.getHeader().toJson() : header));
        }
        File store = FileDirs.getEventStoreDir(app);
        String[] stored = store.list();
        NpthCore.setUploader((url, body, type) -> new com.ralrino.UploadResult(com.ralrino.CrashUploader.CODE_IO_ERROR, "network down", null));
        try {
            EventBuffer.runUploadTask();
        } finally {
            NpthCore.setUploader(null);
        }
        String[] kept = store.list();
        ExampleLog.callback("crash_kinds", -1, "events sent while the network is down: "
                + (stored == null ? 0 : stored.length) + " stored, " + (kept == null ? 0 : kept.length) + " kept");
        int sentBefore = SdkServer.exchanges().size();
        EventBuffer.runUploadTask();
        int batches = 0;
        for (SdkServer.Exchange exchange : SdkServer.exchanges().subList(sentBefore, SdkServer.exchanges().size())) {
            if (exchange.path.contains("crash_client_event")) {
                batches++;
                ExampleLog.say("crash_kinds: stand-in got " + exchange.method + " " + exchange.path + " -> " + exchange.status);
            }
        }
        String[] left = store.list();
        ExampleLog.callback("crash_kinds", left == null || left.length == 0 ? 0 : -1, "events sent in " + batches
                + " batch(es); left in the store: " + (left == null ? 0 : left.length));
    }

    private static void crashOn(String name, RuntimeException error) throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw error;
        }, name);
        thread.start();
        thread.join();
    }
}
