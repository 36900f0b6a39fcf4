package com.bytedance.ralrino.sdk.module.core.internal.alog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import com.example.rocketgame.LogJob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** Job: an SDK log line goes to the ALog file and to logcat. */
@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {

    @Test
    public void logWritesTheLineToTheFileAndLogcat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LogManager.INSTANCE.init(app, false);

        assertEquals(0, LogManager.INSTANCE.log(Level.WARN, "pay", "order 7 refused"));

        List<String> lines = LogJob.waitForLines("order 7 refused");
        assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.contains("W/pay") && l.endsWith("order 7 refused")));
        assertTrue(ShadowLog.getLogsForTag("pay").stream()
                .anyMatch(item -> item.type == Log.WARN && item.msg.equals("order 7 refused")));
    }
}
