package com.bytedance.ralrino.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.bytedance.applog.AppLog;
import com.example.rocketgame.ExampleJobs;
import com.example.rocketgame.GameApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.SdkServer;

/** The game data job: a report carries the game's role and step fields and reaches the log server with the common params. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class DataReportChannelTest {

    @BeforeClass
    public static void startServers() {
        SdkServer.start();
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
}
