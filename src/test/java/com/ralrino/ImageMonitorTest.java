package com.ralrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.framwork.core.monitor.MonitorUtils;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: record image-load results, ImageMonitor.record -> the monitor's image SLA log. */
@RunWith(RobolectricTestRunner.class)
public class ImageMonitorTest {

    @Test
    public void recordsEachLoadWhileMonitoringIsOn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication(), new JSONObject().put("aid", "1234"), null);
        AppContext.setMonitorEnabled(true);
        MonitorUtils.takeLogs();

        ImageMonitor.getInstance().record("https://img.example/a.png", 200, "10.0.0.1", 120,
                new JSONObject().put("requestStart", 1000L));
        ImageMonitor.getInstance().record("https://img.example/b.png", 404, "", 35, null);
        // the mistake the code checks for: no URI
        ImageMonitor.getInstance().record("", 200, "10.0.0.1", 10, null);
        AppContext.setMonitorEnabled(false);
        ImageMonitor.getInstance().record("https://img.example/c.png", 200, "10.0.0.1", 10, null);

        List<JSONObject> logs = MonitorUtils.takeLogs();
        System.out.println("image logs: " + logs);
        assertEquals(2, logs.size());
        JSONObject first = logs.get(0);
        assertEquals("image_monitor", first.getString("log_type"));
        assertEquals("https://img.example/a.png", first.getString("uri"));
        assertEquals(200, first.getInt("status"));
        assertEquals(120, first.getLong("duration"));
        assertEquals(1000L, first.getLong("timestamp"));
        assertEquals(404, logs.get(1).getInt("status"));
        assertTrue(logs.get(1).getString("uri").endsWith("b.png"));
    }
}
