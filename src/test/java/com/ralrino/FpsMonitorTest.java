package com.ralrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Job: measure the FPS of a scene, FpsMonitor.start/stop; one measure after 200 ms of frames, then it stops. */
@RunWith(RobolectricTestRunner.class)
public class FpsMonitorTest {

    @Test
    public void measuresOnceAfterTwoHundredMillisecondsOfFrames() {
        FpsMonitor fps = new FpsMonitor(RuntimeEnvironment.getApplication(), "battle");
        final double[] result = {-1};
        final int[] calls = {0};
        fps.setCallback(value -> {
            result[0] = value;
            calls[0]++;
        });
        fps.stop();   // a stop before start does nothing
        assertFalse(fps.isRunning());
        fps.start();
        assertTrue(fps.isRunning());
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        assertEquals(1, calls[0]);
        assertTrue(String.valueOf(result[0]), result[0] > 30 && result[0] < 100);
        assertFalse(fps.isRunning());
    }
}
