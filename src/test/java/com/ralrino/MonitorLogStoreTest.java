package com.ralrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job: store monitor logs in the cross-process store (MonitorContentProvider, LogStoreManager) and
 * report the sampled ones (LogReportManager); rows are deleted only once the server took them.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorLogStoreTest {
    private static final String AID = "store_test";

    static class Server implements ReportSender2 {
        final List<JSONObject> uploads = new CopyOnWriteArrayList<>();
        volatile int status = 200;

        @Override
        public HttpResponse send(String channel, byte[] data) {
            HttpResponse response = new HttpResponse();
            try {
                uploads.add(new JSONObject(new String(data, "UTF-8")));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            response.statusCode = status;
            return response;
        }
    }

    @Test
    public void sampledLogsAreReportedAndDeletedOnlyWhenSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        putConfig("fps", "memory");
        Server server = new Server();
        server.status = 500;
        MonitorRegistry.registerReporter(AID, server);
        final CountDownLatch[] flushed = {new CountDownLatch(1)};
        MonitorManager monitor = new MonitorManager(app, () -> flushed[0].countDown(), AID);
        Thread.sleep(200);
        monitor.addRecord(new VersionInfo("1", "1.0", "1", "100"));
        monitor.sendLog("fps", new JSONObject().put("fps", 58), true);
        monitor.sendLog("fps", new JSONObject().put("fps", 31), true);
        monitor.sendLog("memory", new JSONObject().put("pss_mb", 300), false);
        monitor.sendLog("", new JSONObject().put("fps", 1), true);
        monitor.flushLogs();
        assertTrue(flushed[0].await(5, TimeUnit.SECONDS));
        // the server failed: every row stays
        assertEquals(3, rows(app));

        server.status = 200;
        server.uploads.clear();
        flushed[0] = new CountDownLatch(1);
        monitor.flushLogs();
        assertTrue(flushed[0].await(5, TimeUnit.SECONDS));
        assertEquals(1, server.uploads.size());
        JSONObject upload = server.uploads.get(0);
        assertEquals(2, upload.getJSONArray("data").length());
        assertEquals("1.0", upload.getJSONObject("header").getString("version_name"));
        // the unsampled row is left for a time-range upload
        assertEquals(1, rows(app));

        server.uploads.clear();
        flushed[0] = new CountDownLatch(1);
        long now = System.currentTimeMillis();
        monitor.setUploadConfig(new UploadConfig(now - 60_000L, now + 60_000L, null));
        monitor.flushLogs();
        assertTrue(flushed[0].await(5, TimeUnit.SECONDS));
        assertEquals(1, server.uploads.size());
        assertEquals(1, server.uploads.get(0).getJSONObject("header").getInt("debug_fetch"));
        assertEquals(0, rows(app));
    }

    @Test
    public void legacyUploadOfMoreThan400RowsSendsEveryRow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        putConfig("memory");
        Server server = new Server();
        MonitorRegistry.registerReporter(AID, server);
        CountDownLatch flushed = new CountDownLatch(1);
        MonitorManager monitor = new MonitorManager(app, flushed::countDown, AID);
        Thread.sleep(200);
        for (int i = 0; i < 401; i++) {
            monitor.sendLog("memory", new JSONObject().put("pss_mb", i), false);
        }
        long now = System.currentTimeMillis();
        monitor.setUploadConfig(new UploadConfig(now - 60_000L, now + 60_000L, null));
        monitor.flushLogs();
        assertTrue(flushed.await(10, TimeUnit.SECONDS));
        // a full batch of 400 goes first; the row after it must follow, not be skipped
        assertEquals(2, server.uploads.size());
        assertEquals(1, server.uploads.get(1).getJSONArray("data").length());
        assertEquals(0, rows(app));
    }

    /** The test SDK's config: perf blocked, the given keys sampled, the aid as header. */
    private static void putConfig(final String... sampledKeys) throws Exception {
        final JSONObject header = new JSONObject().put("aid", AID);
        MonitorConfigs.putConfig(AID, new DefaultMonitorConfig() {
            @Override
            public List<String> getBlockedKeys() {
                return Arrays.asList("perf");
            }

            @Override
            public List<String> getFilteredUrls(String url) {
                return Arrays.asList(sampledKeys);
            }

            @Override
            public JSONObject getExtraParams() {
                return header;
            }
        });
    }

    private static int rows(Application app) {
        Uri uri = Uri.parse("content://" + app.getPackageName() + ".monitor/" + AID + "_ss_local_monitor.db/local_monitor_log");
        try (Cursor cursor = app.getContentResolver().query(uri, new String[]{"_id"}, null, null, null)) {
            return cursor == null ? -1 : cursor.getCount();
        }
    }
}
