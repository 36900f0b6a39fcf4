package com.ralrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.util.Pair;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: measure a scene's wake locks, alarms and CPU time (EventRecorder and the resource metrics),
 * and their rules: a release without acquire holds nothing, non-wakeup alarms are not counted,
 * repeated CPU begins keep the first.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneResourcesTest {

    @Test
    public void sceneCountsWakeLocksAndWakeupAlarms() throws Exception {
        PowerMetric power = new PowerMetric();
        AlarmMetric alarm = new AlarmMetric();
        Method set = Class.forName(alarm.getInterfaceName()).getMethod("set", String.class, int.class, long.class,
                long.class, long.class, int.class, android.app.PendingIntent.class,
                Class.forName("android.app.IAlarmListener"), String.class, android.os.WorkSource.class,
                android.app.AlarmManager.AlarmClockInfo.class);
        int begin = EventRecorder.markScene("battle", false);
        power.onAcquire("");
        Thread.sleep(25);
        power.onRelease("");
        power.onRelease("");
        alarm.onInvoke(null, set, new Object[]{"pkg", 2, 0L, 0L, 0L, 0, null, null, null, null, null});
        alarm.onInvoke(null, set, new Object[]{"pkg", 1, 0L, 0L, 0L, 0, null, null, null, null, null});
        int end = EventRecorder.markScene("battle", true);
        List<Metric> metrics = Arrays.asList(power, alarm);
        SceneStats stats = EventRecorder.collect("battle", begin, end, metrics);
        assertEquals(1, stats.getPowerCount());
        assertTrue(stats.getPowerTime() >= 25);
        assertEquals(1, stats.getAlarmCount());
    }

    @Test
    public void cpuActiveTimeKeepsFirstBeginAndCountsIdleGap() {
        CpuActiveTimeMetric cpu = new CpuActiveTimeMetric();
        List<ResourceEvent> es = Arrays.asList(
                new ResourceEvent(false, 1, "cpu_active_time", 100),
                new ResourceEvent(false, 2, "cpu_active_time", 400),
                new ResourceEvent(true, 3, "cpu_active_time", 500),
                new ResourceEvent(false, 4, "cpu_active_time", 800),
                new ResourceEvent(true, 5, "cpu_active_time", 900));
        Pair<Long, Long> waitAndActive = cpu.computeActiveTime(new SceneStats("s"), es, 0, es.size() - 1);
        assertEquals(300L, (long) waitAndActive.first);
        assertEquals(500L, (long) waitAndActive.second);
    }
}
