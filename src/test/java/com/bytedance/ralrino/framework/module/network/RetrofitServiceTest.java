package com.bytedance.ralrino.framework.module.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.ralrino.framework.module.spi.ServiceManager;
import com.bytedance.ralrino.sdk.module.core.internal.network.TTHttpApi;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.SdkServer;

/** The network job: a Retrofit for a base url sends a request to the server and reads its answer. */
@RunWith(RobolectricTestRunner.class)
public class RetrofitServiceTest {

    @After
    public void stopServer() {
        SdkServer.stop();
    }

    @Test
    public void createNewRetrofitPostsAFormAndReadsTheAnswer() throws Exception {
        SdkServer.start();
        IRetrofitService service = ServiceManager.get().getService(IRetrofitService.class);
        TTHttpApi api = service.createNewRetrofit("https://gsdk.gamesdk.example/").create(TTHttpApi.class);
        Map<String, String> form = new HashMap<>();
        form.put("device_model", "sdk_gphone64_x86_64");
        List<Header> headers = new ArrayList<>();
        headers.add(new Header("X-Test", "1"));

        SsResponse<String> response = api.doPost("gsdk/misc/emulator_status", headers, form).execute();

        assertEquals(200, response.code());
        JSONObject json = new JSONObject(response.body());
        assertEquals(0, json.getInt("code"));
        assertTrue(json.getJSONObject("data").getBoolean("is_emulator"));
        SdkServer.Exchange last = SdkServer.exchanges().get(SdkServer.exchanges().size() - 1);
        assertEquals("gsdk.gamesdk.example", last.host);
        assertEquals("/gsdk/misc/emulator_status", last.path);
        assertEquals("POST", last.method);
    }
}
