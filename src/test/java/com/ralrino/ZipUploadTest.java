package com.ralrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SdkServer;

/** Rules of ZipManager.process: files merged into one zip beside the first and uploaded; a failed upload leaves the task unfinished. */
@RunWith(RobolectricTestRunner.class)
public class ZipUploadTest {

    @After
    public void stopServer() {
        SdkServer.stop();
    }

    @Test
    public void mergedFilesAreZippedAndUploaded() throws Exception {
        SdkServer.start();
        AppContext.init(RuntimeEnvironment.getApplication(), null, null);
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File a = new File(dir, "a.log");
        File b = new File(dir, "b.log");
        Files.write(a.toPath(), "first".getBytes());
        Files.write(b.toPath(), "second".getBytes());
        ZipTask task = new ZipTask("logs", 0, false, "https://amfr.snssdk.com/file_report/upload",
                new AlogModule.ListSource(new ArrayList<>(Arrays.asList(a.getPath(), b.getPath()))), null);
        task.setDeleteSource(true);
        ZipManager.process(task);

        assertTrue(task.getErrorMsg(), task.isFinished());
        File zip = new File(dir, "a.zip");
        assertEquals(Arrays.asList(zip.getPath()), task.getZipResults());
        try (ZipFile z = new ZipFile(zip)) {
            assertEquals(2, z.size());
        }
        assertFalse(a.exists());
        assertTrue(SdkServer.exchanges().stream().anyMatch(e -> e.path.endsWith("/file_report/upload")));

        // a path the server does not know: the upload fails and the task stays unfinished
        Files.write(a.toPath(), "again".getBytes());
        ZipTask bad = new ZipTask("logs", 0, false, "https://amfr.snssdk.com/no_such_path",
                new AlogModule.ListSource(new ArrayList<>(Arrays.asList(a.getPath()))), null);
        bad.setRetryCount(1);
        ZipManager.process(bad);
        assertFalse(bad.isFinished());
        assertTrue(bad.getErrorMsg(), bad.getErrorMsg().startsWith("a.zip"));
        assertTrue(a.exists());
    }

    @Test
    public void singleZipNamedSourceKeepsItsDataInTheArchive() throws Exception {
        SdkServer.start();
        AppContext.init(RuntimeEnvironment.getApplication(), null, null);
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File x = new File(dir, "x.zip");
        Files.write(x.toPath(), "payload".getBytes());
        ZipTask task = new ZipTask("logs", 0, false, "https://amfr.snssdk.com/file_report/upload",
                new AlogModule.ListSource(new ArrayList<>(Arrays.asList(x.getPath()))), null);
        ZipManager.process(task);

        assertTrue(task.getErrorMsg(), task.isFinished());
        try (ZipFile z = new ZipFile(task.getZipResults().get(0))) {
            assertEquals(1, z.size());
            assertEquals("payload", new String(z.getInputStream(z.getEntry("x.zip")).readAllBytes()));
        }
        assertEquals(Arrays.asList(new File(dir, "x.zip.zip").getPath()), task.getZipResults());
    }
}
