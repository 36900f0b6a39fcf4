package com.ralrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** The rules of the ALog file appender: level filter, file rotation, time-range selection. */
@RunWith(RobolectricTestRunner.class)
public class LogFileRulesTest {

    private static LogEntry2 entry(int level, String msg) {
        LogEntry2 e = LogEntry2.obtain(level, "rules", msg, System.currentTimeMillis(), false);
        e.message = msg;
        return e;
    }

    @Test
    public void filtersByLevelRotatesBySizeAndSelectsByTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getCacheDir(), "rules");
        FileLogConfig file = new FileLogConfig.Builder(app).withCacheDir(dir.getAbsolutePath())
                .withFileLevel(Log.INFO).withBufferSize(1).withMaxFileSize(200).build();

        file.append(entry(Log.DEBUG, "debug line is below the file level"));
        file.append(entry(Log.INFO, "first kept line " + "x".repeat(120)));
        file.append(entry(Log.ERROR, "second kept line " + "y".repeat(120)));

        List<String> files = FileLogConfig.findFiles(dir.getAbsolutePath(), 0, System.currentTimeMillis() / 1000 + 1);
        assertEquals(2, files.size());
        String all = new String(Files.readAllBytes(new File(files.get(0)).toPath()), StandardCharsets.UTF_8)
                + new String(Files.readAllBytes(new File(files.get(1)).toPath()), StandardCharsets.UTF_8);
        assertFalse(all.contains("debug line"));
        assertTrue(all.contains("I/rules") && all.contains("E/rules"));
        // a range that ended before the files were written, and an empty range, select nothing
        assertTrue(FileLogConfig.findFiles(dir.getAbsolutePath(), 0, 1000).isEmpty());
        assertTrue(FileLogConfig.findFiles(dir.getAbsolutePath(), 2000, 1000).isEmpty());
    }
}
