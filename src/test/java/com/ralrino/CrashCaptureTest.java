package com.ralrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Enable crash capture: a Java crash on a thread is written to a crash file and the game's handler still runs.
 * CrashService.init makes these calls on the crash core; CrashService itself waits for its SdkUserInfo (AppLog).
 */
@RunWith(RobolectricTestRunner.class)
public class CrashCaptureTest {

    @Test
    public void javaCrashIsWrittenAndTheGameHandlerStillRuns() throws Exception {
        AtomicReference<Throwable> gameSaw = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The game hands each crash on to the handler set before its own: an earlier app start in this
        // sandbox may have installed the crash core's already.
        Thread.UncaughtExceptionHandler game = (t, e) -> {
            gameSaw.set(e);
            if (before != null) {
                before.uncaughtException(t, e);
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(game);
        try {
            Application app = RuntimeEnvironment.getApplication();
            NpthCore.addTags(Collections.singletonMap("level", "3"));
            NpthCore.addDataProvider(type -> Collections.singletonMap("game_plugin", "7"), CrashType.ALL);
            NpthCore.getConfig().setJavaCrashUploadUrl("https://crash.example/monitor/collect/c/crash");
            NpthCore.initWithFlags(app, new CrashRulesTest.SdkUserInfoForTest(), true, true, true);
            assertTrue(NpthCore.isJavaCrashEnabled());
            // a provider handed to InfoCollector once capture runs is asked for the Java crash's report
            InfoCollector.collect(scene -> Collections.singletonMap("game_scene", scene.name()), InfoScene.JAVA);
            // init's launch scan runs on the crash worker; the crash below waits for it, so the scan does not
            // take the report's directory, still being written, for a broken one
            java.util.concurrent.CountDownLatch scanned = new java.util.concurrent.CountDownLatch(1);
            WorkerThread.getWorker().post(scanned::countDown);
            assertTrue(scanned.await(20, java.util.concurrent.TimeUnit.SECONDS));

            // The report goes out at once through the Java strategy; a server that refuses it leaves the file.
            AtomicReference<String> posted = new AtomicReference<>();
            NpthCore.setUploader((url, data, type) -> {
                posted.set(new String(data, java.nio.charset.StandardCharsets.UTF_8));
                return new UploadResult(503, "busy", null);
            });
            IllegalStateException boom = new IllegalStateException("boom on a game thread");
            Thread thread = new Thread(() -> {
                throw boom;
            }, "game-thread");
            thread.start();
            thread.join();

            assertSame(boom, gameSaw.get());
            File report = JavaCrashDispatcher.getInstance().getLastReport();
            assertNotNull(report);
            assertTrue(report.getParentFile().getName().startsWith("java_"));
            CrashRecord record = CrashFileUtils.readCrashRecord(report.getAbsolutePath());
            JSONObject body = record.getJson();
            assertTrue(body.getString("data").contains("boom on a game thread"));
            assertEquals("game-thread", body.getString("crash_thread_name"));
            assertEquals("3", body.getJSONObject("filters").getString("level"));
            assertEquals("7", body.getJSONObject("custom").getString("game_plugin"));
            assertEquals("JAVA", body.getJSONObject("custom").getString("game_scene"));
            assertEquals(NpthCore.getConfig().getJavaCrashUploadUrl(), record.getUploadUrl());
            JSONObject sent = new JSONObject(posted.get());
            assertTrue(sent.getString("data").contains("boom on a game thread"));
            assertEquals("3", sent.getJSONObject("filters").getString("level"));
            assertEquals("direct", sent.getString("upload_scene"));
            assertTrue(sent.getJSONObject("header").has("device_id"));
        } finally {
            NpthCore.setUploader(null);
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
