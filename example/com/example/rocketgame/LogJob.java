package com.example.rocketgame;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.bytedance.ralrino.sdk.module.core.internal.alog.Level;
import com.bytedance.ralrino.sdk.module.core.internal.alog.LogManager;
import com.bytedance.ugame.framework.module.network.log.ReleaseTree;
import com.bytedance.ugame.framework.module.network.log.timber.Timber;
import com.bytedance.ugame.module.log.api.ILogService;
import com.bytedance.ugame.module.log.impl.LogService;
import com.ralrino.AbTestModule;
import com.ralrino.AbTestStore;
import com.ralrino.AlogModule;
import com.ralrino.CloudCommandManager;
import com.ralrino.CallbackRegistry;
import com.ralrino.CloudMessage;
import com.ralrino.FetchTimeUploader;
import com.ralrino.FileReporter;
import com.ralrino.HotLogUploader;
import com.ralrino.SettingsStore;
import com.ralrino.UploadChecker;
import com.ss.android.agilelogger.ALog;

import org.json.JSONArray;
import org.json.JSONObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.SdkServer;

/** The "log" job: SDK log lines through LogManager, ILogService and Timber's ReleaseTree. */
public final class LogJob {
    private LogJob() {
    }

    public static void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a mistake the code checks for: logging before LogManager.init
        ExampleLog.callback("log before init", LogManager.INSTANCE.log(Level.INFO, "game", "too early"), "1 = not initialised");
        LogManager.INSTANCE.init(app, false);
        ExampleLog.callback("log info", LogManager.INSTANCE.log(Level.INFO, "game", "player entered level 3"), "0 = written");
        ExampleLog.callback("log error", LogManager.INSTANCE.log(Level.ERROR, "pay", "order 42 timed out"), "0 = written");
        ExampleLog.callback("ILogService.log", new LogService().log(ILogService.LogLevel.Error, "cp reported a crash"), "0 = written");
        if (Timber.treeCount() == 0) {
            Timber.plant(new ReleaseTree());
        }
        Timber.tag("net").w("request to /login took 2300 ms");
        ALog.flush();
        List<String> lines = waitForLines("took 2300 ms");
        for (String line : lines) {
            ExampleLog.say("log file: " + line);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("game") || item.tag.equals("pay") || item.tag.startsWith("CP-") || item.tag.contains("net")) {
                ExampleLog.say("logcat: " + levelName(item.type) + "/" + item.tag + ": " + item.msg);
            }
        }
    }

    /** The "log_upload" job: LogManager.upload sends the log files (UploadTask) to the stand-in's log upload path. */
    public static void upload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LogManager.INSTANCE.init(app, false);
        for (String line : new String[]{"match 7 started", "match 7 won"}) {
            LogManager.INSTANCE.log(Level.INFO, "game", line);
            waitForLines(line);
            int seen = SdkServer.exchanges().size();
            ExampleLog.callback("LogManager.upload", LogManager.INSTANCE.upload() ? 0 : 1, "0 = queued");
            printRequests(seen, 2, "/file_report/");
        }
    }

    /**
     * The "log_range" job: the server asks for the logs of a time range (UploadChecker, FetchTimeUploader), hot
     * log files of a range (HotLogUploader) and registered files (FileReporter); one request has no range.
     */
    public static void range() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LogManager.INSTANCE.init(app, false);
        LogManager.INSTANCE.log(Level.WARN, "game", "lag spike in level 4");
        waitForLines("lag spike in level 4");
        long now = System.currentTimeMillis() / 1000;

        JSONObject ask = new JSONObject().put("should_submit_debugreal", 1).put("wifi_only", false)
                .put("fetch_start_time", now - 3600).put("fetch_end_time", now + 60)
                .put("upload_type", new JSONArray().put("alog"));
        int seen = SdkServer.exchanges().size();
        new UploadChecker(app).checkUpload(ask);
        ExampleLog.callback("UploadChecker.checkUpload", 0, "last hour, alog: " + printRequests(seen, 2, "/file_report/") + " requests");

        LogManager.INSTANCE.log(Level.WARN, "game", "lag spike in level 5");
        waitForLines("lag spike in level 5");
        ask = new JSONObject().put("should_submit_debugreal", 1).put("wifi_only", false)
                .put("fetch_start_time", now - 60).put("fetch_end_time", now + 120)
                .put("upload_type", new JSONArray().put("alog").put("net"));
        seen = SdkServer.exchanges().size();
        new FetchTimeUploader(app).uploadFetchTime(ask);
        ExampleLog.callback("FetchTimeUploader.uploadFetchTime", 0, "last minute, alog+net: " + printRequests(seen, 2, "/file_report/") + " requests");

        // the mistake the code checks for: no time range
        seen = SdkServer.exchanges().size();
        new FetchTimeUploader(app).uploadFetchTime(new JSONObject().put("should_submit_debugreal", 1).put("wifi_only", false)
                .put("upload_type", new JSONArray().put("alog")));
        ExampleLog.callback("FetchTimeUploader.uploadFetchTime", 0, "no time range: " + printRequests(seen, 0, "/file_report/") + " requests");

        // hot log files of the main process, named as the log writer names them: <date>_<start ms>_<process>_0.hot
        File hotDir = new File(app.getFilesDir(), "hot_logs");
        hotDir.mkdirs();
        String process = app.getPackageName();
        Files.write(new File(hotDir, "2026_12_15_" + (now - 30) * 1000 + "_" + process + "_0.hot").toPath(), "fps dropped to 12".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(hotDir, "2026_12_15_" + (now - 7200) * 1000 + "_" + process + "_0.hot").toPath(), "two hours ago".getBytes(StandardCharsets.UTF_8));
        HotLogUploader.init(app);
        for (long[] range : new long[][]{{now - 60, now}, {now - 10800, now}}) {
            seen = SdkServer.exchanges().size();
            final int[] prepared = {0};
            HotLogUploader.uploadHotLogs(hotDir.getPath(), range[0], range[1], "hot_log", () -> prepared[0]++);
            ExampleLog.callback("HotLogUploader.uploadHotLogs", 0, "from " + (now - range[0]) + " s ago, onPrepare "
                    + prepared[0] + ": " + printRequests(seen, 2, "/file_report/") + " requests");
        }

        // FileReporter: the files a type's store lists, once per type and ten minutes; it reports on Wi-Fi only
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (String type : new String[]{"replay", "screenshot"}) {
            final List<String> keys = new ArrayList<>();
            for (int i = 0; i < (type.equals("replay") ? 2 : 1); i++) {
                File f = new File(app.getCacheDir(), type + "_" + i + ".bin");
                Files.write(f.toPath(), (type + " " + i).getBytes(StandardCharsets.UTF_8));
                keys.add(f.getPath());
            }
            final List<String> flags = new ArrayList<>();
            CallbackRegistry.register(type, new SettingsStore() {
                @Override
                public List<String> getKeys() {
                    return new ArrayList<>(keys);
                }

                @Override
                public void removeKey(String key) {
                    keys.remove(key);
                }

                @Override
                public void setFlag(String key, boolean value) {
                    flags.add(new File(key).getName() + "=" + value);
                }
            });
            seen = SdkServer.exchanges().size();
            new FileReporter(app).reportFilesIfAllowed(new JSONObject().put("should_upload_file", 1).put("wifi_only", false).put("type", type));
            int sent = printRequests(seen, 1, "/file_report/");
            ExampleLog.callback("FileReporter.reportFilesIfAllowed", 0, type + ": " + sent + " requests, flags " + flags);
        }
        seen = SdkServer.exchanges().size();
        new FileReporter(app).reportFilesIfAllowed(new JSONObject().put("should_upload_file", 1).put("wifi_only", false));
        ExampleLog.callback("FileReporter.reportFilesIfAllowed", 0, "no type: " + printRequests(seen, 0, "/file_report/") + " requests");
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(network);
    }

    /**
     * The "command" job: cloud commands the stand-in gives (abtest, alog, an unknown one, an alog with no time range)
     * go through CloudCommandManager to their modules; each result is sent back to the server.
     */
    public static void command() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LogManager.INSTANCE.init(app, false);
        LogManager.INSTANCE.log(Level.ERROR, "pay", "receipt check failed for order 77");
        waitForLines("order 77");
        AbTestStore store = new AbTestStore(app);
        AbTestModule abTest = new AbTestModule();
        abTest.setStore(store);
        CloudCommandManager.getInstance().register(abTest);
        CloudCommandManager.getInstance().register(new AlogModule());
        long now = System.currentTimeMillis() / 1000;
        SdkServer.addCommand("abtest", new JSONObject().put("field", "exp_button_color").put("value", "green")
                .put("spKey", "button_color").toString());
        SdkServer.addCommand("abtest", new JSONObject().put("field", "exp_daily_reward").put("value", 300).toString());
        SdkServer.addCommand("alog", new JSONObject().put("fetch_start_time", now - 3600).put("fetch_end_time", now + 60).toString());
        SdkServer.addCommand("reboot", "{}");
        SdkServer.addCommand("alog", new JSONObject().put("fetch_start_time", now).put("fetch_end_time", now).toString());
        int seen = SdkServer.exchanges().size();
        List<CloudMessage> commands = CloudCommandManager.getInstance().fetchAndDispatch();
        ExampleLog.callback("CloudCommandManager.fetchAndDispatch", 0, commands.size() + " commands");
        List<SdkServer.Exchange> all = SdkServer.exchanges();
        for (SdkServer.Exchange e : all.subList(seen, all.size())) {
            if (e.path.contains("/cloudcontrol/upload_result")) {
                ExampleLog.say("result sent: " + e.body);
            } else if (e.path.contains("/file_report/upload")) {
                ExampleLog.say("file uploaded: " + e.path + "?" + e.query + " (" + e.body.length() + " bytes) -> " + e.status);
            }
        }
        ExampleLog.say("abtest store: exp_button_color=" + store.getValue("exp_button_color") + ", button_color="
                + store.getValue("button_color") + ", exp_daily_reward=" + store.getValue("exp_daily_reward"));
    }

    /** Waits (at most 8 s) for at least min requests to paths holding part after the first seen ones, prints them. */
    private static int printRequests(int seen, int min, String part) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 8000;
        long quietSince = System.currentTimeMillis();
        List<SdkServer.Exchange> found = new ArrayList<>();
        while (System.currentTimeMillis() < deadline) {
            int before = found.size();
            found.clear();
            List<SdkServer.Exchange> all = SdkServer.exchanges();
            for (SdkServer.Exchange e : all.subList(Math.min(seen, all.size()), all.size())) {
                if (e.path.contains(part)) {
                    found.add(e);
                }
            }
            if (found.size() != before) {
                quietSince = System.currentTimeMillis();
            }
            // done once min have come and nothing more for 1.5 s
            if (found.size() >= min && System.currentTimeMillis() - quietSince > 1500) {
                break;
            }
            Thread.sleep(50);
        }
        for (SdkServer.Exchange e : found) {
            String body = e.path.contains("/upload") ? "(" + e.body.length() + " bytes of file)"
                    : e.body.length() > 200 ? e.body.substring(0, 200) + "..." : e.body;
            ExampleLog.say("  " + e.method + " " + e.path + " " + e.query + " -> " + e.status + " " + body.replace('\n', ' '));
        }
        return found.size();
    }

    /** The lines of the ALog files, once one of them holds the marker (at most 5 s). */
    public static List<String> waitForLines(String marker) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        List<String> lines = new ArrayList<>();
        while (System.currentTimeMillis() < deadline) {
            lines.clear();
            List<String> files = ALog.getALogFiles(0, System.currentTimeMillis() / 1000 + 60);
            if (files != null) {
                for (String f : files) {
                    lines.addAll(Files.readAllLines(new File(f).toPath(), StandardCharsets.UTF_8));
                }
            }
            if (lines.stream().anyMatch(l -> l.contains(marker))) {
                break;
            }
            ALog.flush();
            Thread.sleep(50);
        }
        return lines;
    }

    private static String levelName(int type) {
        switch (type) {
            case Log.DEBUG: return "D";
            case Log.INFO: return "I";
            case Log.WARN: return "W";
            case Log.ERROR: return "E";
            default: return String.valueOf(type);
        }
    }
}
