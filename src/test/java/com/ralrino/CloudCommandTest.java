package com.ralrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SdkServer;

/**
 * Job: cloud commands from the server go to their modules and each result is sent back; the rules: an unknown
 * command, a command a filter refuses and a module that throws are reported as failed.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudCommandTest {

    @After
    public void stopServer() {
        SdkServer.stop();
    }

    private static List<JSONObject> results(int seen) throws Exception {
        List<JSONObject> results = new ArrayList<>();
        List<SdkServer.Exchange> all = SdkServer.exchanges();
        for (SdkServer.Exchange e : all.subList(seen, all.size())) {
            if (e.path.endsWith("/cloudcontrol/upload_result")) {
                results.add(new JSONObject(e.body));
            }
        }
        return results;
    }

    @Test
    public void eachCommandIsExecutedAndItsResultReported() throws Exception {
        SdkServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AbTestStore store = new AbTestStore(app);
        AbTestModule module = new AbTestModule();
        module.setStore(store);
        CloudCommandManager.getInstance().register(module);
        CloudCommandManager.getInstance().addFilter(m -> !m.getParams().contains("blocked"));
        int seen = SdkServer.exchanges().size();

        SdkServer.addCommand("abtest", new JSONObject().put("field", "exp_a").put("value", "b").put("spKey", "sp_a").toString());
        SdkServer.addCommand("self_destruct", "{}");
        SdkServer.addCommand("abtest", new JSONObject().put("field", "blocked").put("value", 1).toString());
        SdkServer.addCommand("abtest", new JSONObject().put("field", "exp_c").toString());   // no value: the module throws
        assertEquals(4, CloudCommandManager.getInstance().fetchAndDispatch().size());

        List<JSONObject> results = results(seen);
        assertEquals(results.toString(), 4, results.size());
        assertEquals(0, results.get(0).getInt("status"));
        assertEquals("b", store.getValue("exp_a"));
        assertEquals("b", store.getValue("sp_a"));
        assertEquals("unknown command: self_destruct", results.get(1).getString("message"));
        assertEquals("command refused", results.get(2).getString("message"));
        assertEquals(1, results.get(3).getInt("status"));
        assertTrue(store.getValue("blocked") == null);
    }
}
