package com.example.rocketgame;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.ralrino.DebugLogUploader;
import com.ralrino.DefaultMonitorConfig;
import com.ralrino.FetchTimeUploader;
import com.ralrino.LogHandlerRegistry;
import com.ralrino.LogSource;
import com.ralrino.MonitorClientUtils;
import com.ralrino.MonitorConfigs;
import com.ralrino.MonitorManager;
import com.ralrino.UploadConfig;
import com.ralrino.VersionInfo;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.SdkServer;

/**
 * The "monitor_store" job: monitor logs of one aid go through MonitorManager to the cross-process
 * store (MonitorContentProvider -> LogStoreManager); LogReportManager reports the sampled ones to
 * the stand-in's monitor path, and a server's time-range request uploads the rest.
 */
public final class MonitorStoreJob {
    private static final String AID = "game_monitor";

    private MonitorStoreJob() {
    }

    public static void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final JSONObject header = new JSONObject().put("aid", AID).put("os", "Android").put("update_version_code", "11201");
        // the monitor settings of this aid: report "game_perf" (fps and lag logs), 3 logs a batch
        MonitorConfigs.putConfig(AID, new DefaultMonitorConfig() {
            @Override
            public List<String> getBlockedKeys() {
                return Arrays.asList("game_perf");
            }

            @Override
            public List<String> getFilteredUrls(String url) {
                return Arrays.asList("fps", "lag", "memory");
            }

            @Override
            public JSONObject getExtraParams() {
                return header;
            }

            @Override
            public int getMaxTrafficRecordCount() {
                return 3;
            }
        });
        // the sender that posts this aid's reports to the collect URLs
        MonitorClientUtils.initMonitor(app, AID, header, null);
        final int[] flushed = {0};
        MonitorManager monitor = new MonitorManager(app, () -> flushed[0]++, AID);
        // calls made before the worker thread's looper is ready wait for a later call, so give it a moment
        Thread.sleep(200);
        monitor.addRecord(new VersionInfo("1.1.2", "1.1.2-bugfix", "112", "11201"));

        int seen = SdkServer.exchanges().size();
        monitor.sendLog("fps", new JSONObject().put("scene", "battle").put("fps", 57.5), true);
        monitor.sendLog("lag", new JSONObject().put("scene", "battle").put("lag_ms", 230), true);
        monitor.sendLog("fps", new JSONObject().put("scene", "lobby").put("fps", 60), true);
        // not sampled: kept in the store, left for a time-range upload
        monitor.sendLog("memory", new JSONObject().put("scene", "lobby").put("pss_mb", 312), false);
        // the mistake the code checks for: a log without a name is not stored
        monitor.sendLog("", new JSONObject().put("scene", "shop"), true);
        monitor.flushLogs();
        waitFor(() -> flushed[0] > 0, 8000);
        ExampleLog.callback("MonitorManager.flushLogs", flushed[0] > 0 ? 0 : 1, "flushed " + flushed[0]);
        printUploads(seen);
        ExampleLog.say("store after flush: " + storedRows(app));

        // the server asks for the logs of the last hour; then for a range with none (no upload)
        long now = System.currentTimeMillis();
        String[][] ranges = {{"last hour", String.valueOf(now - 3600_000L), String.valueOf(now + 60_000L)},
                {"a day ago", String.valueOf(now - 2 * 86400_000L), String.valueOf(now - 86400_000L)}};
        for (String[] range : ranges) {
            seen = SdkServer.exchanges().size();
            monitor.setUploadConfig(new UploadConfig(Long.parseLong(range[1]), Long.parseLong(range[2]), null));
            monitor.flushLogs();
            final int before = flushed[0];
            waitFor(() -> flushed[0] > before, 8000);
            ExampleLog.callback("MonitorManager.setUploadConfig", 0, range[0] + ": " + printUploads(seen) + " uploads");
            ExampleLog.say("store after range upload: " + storedRows(app));
        }
    }

    /**
     * The "debug_log" job: the server asks for the debug log alone (FetchTimeUploader hands it to
     * DebugLogUploader), whose pending files are posted in batches to the monitor collect path;
     * a second request within ten minutes and one that does not ask for a submit send nothing.
     */
    public static void debugLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> pending = new ArrayList<>();
        final List<String> results = new ArrayList<>();
        for (String name : new String[]{"debug_1.log", "debug_2.log"}) {
            File f = new File(app.getCacheDir(), name);
            Files.write(f.toPath(), Arrays.asList(new JSONObject().put("msg", name + " line 1").toString(),
                    new JSONObject().put("msg", name + " line 2").toString(), "not json"), StandardCharsets.UTF_8);
            pending.add(f.getPath());
        }
        LogHandlerRegistry.register(DebugLogUploader.DEBUG_LOG_TYPE, new LogSource() {
            @Override
            public List<String> getPendingLogs() {
                return new ArrayList<>(pending);
            }

            @Override
            public void onResult(String id, boolean success) {
                results.add(new File(id).getName() + "=" + success);
                pending.remove(id);
            }

            @Override
            public void markUploading(String id) {
            }
        });
        // the debug log goes up on Wi-Fi only
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        long now = System.currentTimeMillis() / 1000;
        JSONObject ask = new JSONObject().put("should_submit_debugreal", 1).put("wifi_only", false)
                .put("fetch_start_time", now - 3600).put("fetch_end_time", now)
                .put("upload_type", new org.json.JSONArray().put("debug_log"));
        // the mistake the code checks for: no submit asked
        int seen = SdkServer.exchanges().size();
        new DebugLogUploader(app).uploadDebugLog(new JSONObject(ask.toString()).put("should_submit_debugreal", 0));
        Thread.sleep(300);
        ExampleLog.callback("DebugLogUploader.uploadDebugLog", 0, "no submit asked: " + countDebugPosts(seen) + " posts");
        seen = SdkServer.exchanges().size();
        new FetchTimeUploader(app).uploadFetchTime(ask);
        waitFor(() -> results.size() >= 2, 8000);
        ExampleLog.callback("FetchTimeUploader.uploadFetchTime", 0, "debug_log: " + countDebugPosts(seen) + " posts, results " + results
                + ", files left " + new File(app.getCacheDir(), "debug_1.log").exists());
        seen = SdkServer.exchanges().size();
        new DebugLogUploader(app).uploadDebugLog(ask);
        Thread.sleep(300);
        ExampleLog.callback("DebugLogUploader.uploadDebugLog", 0, "again at once: " + countDebugPosts(seen) + " posts");
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(network);
    }

    private static int countDebugPosts(int seen) throws Exception {
        int n = 0;
        List<SdkServer.Exchange> all = SdkServer.exchanges();
        for (SdkServer.Exchange e : all.subList(Math.min(seen, all.size()), all.size())) {
            if (e.path.contains("/monitor/collect") && e.body.contains("debug_")) {
                n++;
                ExampleLog.say("debug log post: " + e.path + " -> " + e.status + " data " + new JSONObject(e.body).optJSONArray("data"));
            }
        }
        return n;
    }

    /** The rows the store holds for the aid, read through the provider as another process would. */
    private static String storedRows(Application app) {
        Uri uri = Uri.parse("content://" + app.getPackageName() + ".monitor/" + AID + "_ss_local_monitor.db/local_monitor_log");
        StringBuilder rows = new StringBuilder();
        try (Cursor cursor = app.getContentResolver().query(uri, new String[]{"type", "is_sampled"}, null, null, "_id ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                rows.append(cursor.getString(0)).append(cursor.getInt(1) == 1 ? "(sampled) " : " ");
            }
        }
        return rows.length() == 0 ? "empty" : rows.toString().trim();
    }

    private static int printUploads(int seen) throws Exception {
        Thread.sleep(300);
        int n = 0;
        List<SdkServer.Exchange> all = SdkServer.exchanges();
        for (SdkServer.Exchange e : all.subList(Math.min(seen, all.size()), all.size())) {
            if (e.path.contains("/monitor/collect")) {
                JSONObject body = new JSONObject(e.body);
                if (!AID.equals(body.optJSONObject("header") == null ? null : body.getJSONObject("header").optString("aid"))) {
                    continue;
                }
                n++;
                ExampleLog.say("monitor store upload: " + e.path + " -> " + e.status + " version "
                        + body.getJSONObject("header").optString("version_name") + " debug_fetch "
                        + body.getJSONObject("header").optInt("debug_fetch") + " data " + body.optJSONArray("data"));
            }
        }
        return n;
    }

    private static void waitFor(java.util.function.BooleanSupplier done, long ms) throws InterruptedException {
        long deadline = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
    }
}
