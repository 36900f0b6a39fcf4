package com.ralrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.bytedance.applog.AppLog;
import com.bytedance.ralrino.channel.DataReportChannel;
import com.bytedance.ralrino.rocketapi.RocketCn;
import com.example.rocketgame.ExampleJobs;
import com.example.rocketgame.GameApplication;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.SdkServer;

/**
 * The AppLog jobs: the ids the log server answers are kept in the id store and asked for once; a game data
 * report carries the game's role and step fields and reaches the log server with the common params.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class GameDataReportTest {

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
        assertEquals("asking for the ids again registers nothing", registers, registers());

        // the store AppLog keeps them in: the device id in AppLog's own file, the others beside the openudid
        DeviceIdStore store = new DeviceIdStore(RuntimeEnvironment.getApplication(), "applog_stats");
        store.saveString("device_id", did);
        store.saveString("install_id", "42");
        store.saveString("install_id", "");
        assertEquals(did, RuntimeEnvironment.getApplication().getSharedPreferences("applog_stats", 0).getString("device_id", null));
        assertEquals("42", RuntimeEnvironment.getApplication().getSharedPreferences("snssdk_openudid", 0).getString("install_id", null));
        store.saveStringArray("hosts", new String[]{"a.example", "b.example"});
        assertEquals(2, store.getStringArray("hosts").length);
        store.remove("hosts");
        assertEquals(null, store.getStringArray("hosts"));
    }

    @Test
    public void reportFieldsAreMappedFromTheGamesInput() throws Exception {
        ExampleJobs.awaitCallback("init");
        DataReportChannel channel = new DataReportChannel();
        channel.refreshBaseGameData("role-1", "Aria", "s2", "30", "1");
        channel.reportEvent("mission", false, new JSONObject().put("mission_id", "m1").put("fail_msg", "timeout"));

        JSONObject found = null;
        SdkServer.Exchange carrier = null;
        for (int i = 0; i < 100 && found == null; i++) {
            Thread.sleep(50);
            List<SdkServer.Exchange> all = SdkServer.exchanges();
            for (SdkServer.Exchange e : all) {
                if (!e.path.contains("/service/2/app_log") || e.body == null || !e.body.startsWith("{")) {
                    continue;
                }
                JSONArray events = new JSONObject(e.body).optJSONArray("event_v3");
                for (int k = 0; events != null && k < events.length(); k++) {
                    if ("mission".equals(events.getJSONObject(k).getString("event"))) {
                        found = events.getJSONObject(k).getJSONObject("params");
                        carrier = e;
                    }
                }
            }
        }
        assertNotNull("the event did not reach the log server", found);
        assertEquals("role-1", found.getString("role_id"));
        assertEquals("s2", found.getString("server_id"));
        assertEquals("30", found.getString("role_level"));
        assertEquals("m1", found.getString("mission_id"));
        assertEquals(0, found.getInt("is_success"));
        assertEquals(AppLog.getDid(), carrier.query.get("device_id"));
        assertEquals(AppLog.getAid(), carrier.query.get("aid"));
    }

    private static long registers() {
        return SdkServer.exchanges().stream().filter(e -> e.path.contains("/service/2/device_register")).count();
    }
}
