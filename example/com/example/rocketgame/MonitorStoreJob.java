package com.example.rocketgame;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.ralrino.DefaultMonitorConfig;
import com.ralrino.MonitorClientUtils;
import com.ralrino.MonitorConfigs;
import com.ralrino.MonitorManager;
import com.ralrino.UploadConfig;
import com.ralrino.VersionInfo;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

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
