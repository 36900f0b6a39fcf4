package com.ralrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: sample CPU: CpuStatSampler reads /proc/stat and dumps the recent samples. */
@RunWith(RobolectricTestRunner.class)
public class CpuStatSamplerTest {

    @Test
    public void keepsAtMostMaxSamplesAndDumpsTheNewestFirst() throws Exception {
        CpuStatSampler sampler = new CpuStatSampler(2);
        // the mistake the code checks for: nothing sampled yet
        assertEquals("", sampler.dumpRecent(2));

        sampler.update();
        Thread.sleep(20);
        sampler.update();
        sampler.update();
        String dump = sampler.dumpRecent(5);
        System.out.println("cpu dump:\n" + dump);
        String[] lines = dump.trim().split("\n");
        assertEquals(2, lines.length);
        assertTrue(lines[0].startsWith("*cpu pid="));
        assertTrue(lines[0].contains(" user="));
        assertTrue(sampler.getLastSampleTime() > 0);
    }
}
