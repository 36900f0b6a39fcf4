package com.ralrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: store monitor logs and send them: LogChannel -> Monitor queue -> LogSendThread, with retry. */
@RunWith(RobolectricTestRunner.class)
public class LogChannelQueueTest {

    static class Channel extends LogChannel {
        int failuresLeft = 1;
        final List<String> written = new CopyOnWriteArrayList<>();
        final CountDownLatch done = new CountDownLatch(2);

        Channel(Context context, Config config) {
            super(context, config);
        }

        @Override
        protected boolean writeData(String type, byte[] data) {
            if (failuresLeft-- > 0) {
                return false;
            }
            written.add(type + ":" + new String(data));
            done.countDown();
            return true;
        }
    }

    static LogChannel.Config config(final String type) {
        return new LogChannel.DefaultConfig() {
            @Override
            public String getType2() {
                return type;
            }

            @Override
            public List<String> getChannels() {
                return Collections.singletonList("http://127.0.0.1/monitor/collect/");
            }
        };
    }

    @Test
    public void queuedLogsAreWrittenAndAFailedWriteIsRetried() throws Exception {
        Channel channel = new Channel(RuntimeEnvironment.getApplication(), config("perf_log"));

        assertTrue(channel.enqueueText("{\"fps\":58}"));
        assertTrue(channel.enqueueText("{\"fps\":60}"));
        // the mistake the code checks for: nothing to send
        assertFalse(channel.enqueueText(""));

        assertTrue(channel.done.await(10, TimeUnit.SECONDS));
        System.out.println("written: " + channel.written);
        // the first write failed and went back to the end of the queue
        assertEquals(Arrays.asList("perf_log:{\"fps\":60}", "perf_log:{\"fps\":58}"), channel.written);
        assertTrue(channel.getLastFailTime() > 0);
        assertTrue(channel.getLastSuccessTime() >= channel.getLastFailTime());
    }

    @Test(expected = IllegalArgumentException.class)
    public void aChannelWithoutTypeIsRefused() {
        new Channel(RuntimeEnvironment.getApplication(), config(""));
    }
}
