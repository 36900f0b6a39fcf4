package com.ralrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.ss.android.account.token.IGetTokenApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import standin.SdkServer;

/** The token job: the x-tt-token a response gives is saved and sent with the next request to the same host. */
@RunWith(RobolectricTestRunner.class)
public class TokenFacadeTest {
    private static final String HOST = "https://security.snssdk.com";

    @After
    public void stopServer() {
        SdkServer.stop();
    }

    @Test
    public void tokenFromAResponseIsSavedAndSentNextTime() throws Exception {
        SdkServer.start();
        assertNull(TokenFacade.getHeaderMap(HOST + "/a"));
        TokenFacade.initWithListener(RuntimeEnvironment.getApplication(), new TokenConfig().setPrefName("token_test"));
        TokenFacade.onResume();
        String token = null;
        for (int i = 0; i < 100 && token == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            Map<String, String> headers = TokenFacade.getHeaderMap(HOST + "/a");
            token = headers == null ? null : headers.get("X-Tt-Token");
        }
        assertNotNull("no token saved", token);
        assertEquals(token, RuntimeEnvironment.getApplication().getSharedPreferences("token_test", 0)
                .getString("X-Tt-Token", null));
        assertNull(TokenFacade.getHeaderMap("https://other.example/a"));

        // the server keeps the token a beat request carries, so the same token coming back shows it was sent
        SsResponse<String> beat = RetrofitFactory.createService(HOST, IGetTokenApi.class).requestToken("").execute();
        String answered = null;
        for (Header header : beat.headers()) {
            if (header.getName().equalsIgnoreCase("X-Tt-Token")) {
                answered = header.getValue();
            }
        }
        assertEquals(token, answered);
        assertTrue(token.startsWith("00"));
    }
}
