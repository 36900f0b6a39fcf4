package com.ralrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The crash file format, the crash filter, and that a failed upload is kept and sent again. */
@RunWith(RobolectricTestRunner.class)
public class CrashRulesTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        NpthGlobals.init(app, new SdkUserInfoForTest());
        CrashFileUtils.delete(FileDirs.getCrashDir(app));
    }

    @After
    public void tearDown() {
        NpthGlobals.getStore().setCrashFilter(null);
        CrashUploader.setUploader(null);
    }

    @Test
    public void crashFileRoundTrip() throws Exception {
        File dir = new File(FileDirs.getCrashDir(app), "java_1_a");
        JSONObject body = new JSONObject().put("data", "stack").put("crash_time", 5L);
        File file = CrashFileUtils.writeCrashRecord(dir, "http://host/c/crash", body);
        CrashRecord read = CrashFileUtils.readCrashDir(dir);
        assertEquals("http://host/c/crash", read.getUploadUrl());
        assertEquals(body.toString(), read.getJson().toString());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("{not json".getBytes());
        }
        assertNull(CrashFileUtils.readCrashDir(dir));
    }

    @Test
    public void filteredThrowableIsNotWritten() {
        NpthGlobals.getStore().setCrashFilter(new CrashFilter() {
            @Override
            public boolean shouldIgnore(Throwable throwable, Thread thread) {
                return throwable instanceof IllegalArgumentException;
            }

            @Override
            public boolean shouldIgnoreLog(String message, String stackTrace) {
                return false;
            }
        });
        assertNull(JavaCrashDispatcher.reportThrowable(new IllegalArgumentException("ignored")));
        File written = JavaCrashDispatcher.reportThrowable(new IllegalStateException("kept"));
        assertNotNull(written);
        assertTrue(written.getParentFile().getName().startsWith("custom_java_"));
    }

    @Test
    public void failedUploadIsKeptAndSentOnTheNextScan() throws Exception {
        File dir = new File(FileDirs.getCrashDir(app), "java_" + FileDirs.createCrashDirName());
        CrashFileUtils.writeCrashRecord(dir, "http://host/c/retry", new JSONObject().put("data", "stack"));
        List<String> posted = new ArrayList<>();
        CrashUploader.setUploader((url, body, type) -> {
            if (!url.equals("http://host/c/retry")) {
                return new UploadResult(0, "ok", null);
            }
            posted.add(new String(body));
            return posted.size() == 1 ? new UploadResult(500, "server down", null) : new UploadResult(0, "ok", null);
        });
        LaunchScanner.scan(app);
        assertEquals(1, posted.size());
        assertTrue(dir.exists());
        LaunchScanner.scan(app);
        assertEquals(2, posted.size());
        assertFalse(dir.exists());
        assertEquals("launch_scan", new JSONObject(posted.get(1)).getString("upload_scene"));
    }

    /** The host's params as the game gives them. */
    static class SdkUserInfoForTest implements InitParams {
        @Override
        public List<String> getUserTags() {
            return null;
        }

        @Override
        public java.util.Map<String, Integer> getUserProperties() {
            return null;
        }

        @Override
        public long getUserId() {
            return 42;
        }

        @Override
        public String getDeviceId() {
            return "device-1";
        }

        @Override
        public java.util.Map<String, Object> getCommonParams() {
            return java.util.Collections.singletonMap("aid", (Object) "1128");
        }

        @Override
        public String getSessionId() {
            return "session-1";
        }
    }
    @Test
    public void storedEventsStayWhenTheirUploadFailsAndGoWhenItWorks() throws Exception {
        EventFileStore store = LogQueue.getStore();
        store.deleteAll(store.readAll());
        LogQueue.addAndStore(LogEntryFactory.createEvent(CrashType.DART, LogConstants.Event.CREATE, 1L, null));
        LogQueue.addAndStore(LogEntryFactory.createEvent(CrashType.JAVA, LogConstants.Event.CREATE, 2L, null));
        CrashUploader.setUploader((url, body, type) -> new UploadResult(CrashUploader.CODE_IO_ERROR, "down", null));
        EventBuffer.runUploadTask();
        assertEquals(2, store.size());
        List<String> posted = new ArrayList<>();
        CrashUploader.setUploader((url, body, type) -> {
            posted.add(url);
            return new UploadResult(0, "success", new JSONObject(java.util.Collections.singletonMap("message", "success")));
        });
        EventBuffer.runUploadTask();
        assertEquals(0, store.size());
        assertEquals(1, posted.size());
        assertTrue(posted.get(0).endsWith("crash_client_event"));
    }
}
