package com.ralrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job: the server asks for the logs of a time range (UploadChecker, FetchTimeUploader) and the log module's
 * fetcher gets the range; the rules: no range, debug_log alone and a repeat within ten minutes are ignored;
 * hot log files are chosen by the start time in their names.
 */
@RunWith(RobolectricTestRunner.class)
public class LogRangeUploadTest {

    @Test
    public void aRangeRequestReachesTheFetcherOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app, new JSONObject().put("aid", "1").put("device_id", "2"), null);
        final List<FetchRequest> asked = new ArrayList<>();
        AppContext.setLogFetcher(request -> asked.add(request));

        JSONObject ask = new JSONObject().put("should_submit_debugreal", 1).put("wifi_only", false)
                .put("fetch_start_time", 1000).put("fetch_end_time", 2000).put("upload_type", new JSONArray().put("alog"));
        new UploadChecker(app).checkUpload(ask);
        new UploadChecker(app).checkUpload(ask);   // the same request again within ten minutes
        new FetchTimeUploader(app).uploadFetchTime(new JSONObject(ask.toString()).put("fetch_start_time", 3000).put("fetch_end_time", 4000));
        JSONObject noRange = new JSONObject().put("should_submit_debugreal", 1).put("wifi_only", false);
        new FetchTimeUploader(app).uploadFetchTime(noRange);
        JSONObject debugOnly = new JSONObject().put("should_submit_debugreal", 1).put("wifi_only", false)
                .put("fetch_start_time", 5000).put("fetch_end_time", 6000).put("upload_type", new JSONArray().put("debug_log"));
        new UploadChecker(app).checkUpload(debugOnly);

        assertEquals(2, asked.size());
        assertEquals(1000000L, asked.get(0).getStartTime());
        assertEquals(2000000L, asked.get(0).getEndTime());
        assertEquals(Arrays.asList("alog"), asked.get(0).getTypes());
        assertEquals(3000000L, asked.get(1).getStartTime());
    }

    @Test
    public void hotLogsAreChosenByTheStartTimeInTheirNames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "hot_test");
        dir.mkdirs();
        String process = ProcessUtils.getCurProcessName(app);
        for (long ms : new long[]{100000L, 200000L, 300000L}) {
            Files.write(new File(dir, "2026_12_15_" + ms + "_" + process + "_0.hot").toPath(), new byte[]{1});
        }
        Files.write(new File(dir, "2026_12_15_200000_" + process + "_0.log").toPath(), new byte[]{1});

        List<String> found = new HotLogFinder().findLogFiles(app, dir.getPath(), 150, 300);
        assertEquals(2, found.size());
        assertTrue(found.toString(), found.stream().noneMatch(f -> f.contains("_100000_") || f.endsWith(".log")));
    }
}
