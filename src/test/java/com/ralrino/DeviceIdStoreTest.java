package com.ralrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bytedance.applog.AppLog;
import com.bytedance.ralrino.rocketapi.RocketCn;
import com.example.rocketgame.ExampleJobs;
import com.example.rocketgame.GameApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.SdkServer;

/** The device id job: the ids the log server answers are kept in the id store and asked for once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class DeviceIdStoreTest {

    @BeforeClass
    public static void startServers() {
        SdkServer.start();
    }

    @Test
    public void idsAreKeptAfterTheFirstAnswer() throws Exception {
        ExampleJobs.awaitCallback("init");
        long registers = registers();
        String did = RocketCn.getInstance().getDeviceID(RuntimeEnvironment.getApplication());
        assertFalse(did.isEmpty());
        assertEquals(did, RocketCn.getInstance().getDeviceID(RuntimeEnvironment.getApplication()));

        DeviceIdStore store = new DeviceIdStore(RuntimeEnvironment.getApplication(), "applog_stats");
        assertEquals(did, store.getString("device_id"));
        assertEquals(AppLog.getIid(), store.getString("install_id"));
        assertEquals("asking for the ids again registers nothing", registers, registers());

        store.saveStringArray("hosts", new String[]{"a.example", "b.example"});
        assertEquals(2, store.getStringArray("hosts").length);
        store.remove("hosts");
        assertEquals(null, store.getStringArray("hosts"));
    }

    private static long registers() {
        return SdkServer.exchanges().stream().filter(e -> e.path.contains("/service/2/device_register")).count();
    }
}
