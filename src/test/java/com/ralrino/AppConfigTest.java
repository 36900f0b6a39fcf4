package com.ralrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttnet.TTNetInit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.SdkServer;

/** The network config job: fetched from the servers, it switches the token on, shares cookies and, when forced, throttles listed paths. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
    @After
    public void stopServer() {
        SdkServer.stop();
    }

    @Test
    public void configFromTheServerIsAppliedAndAForcedRefreshThrottles() throws Exception {
        SdkServer.start();
        if (TTNetInit.getTTNetDepend() == null) {
            TTNetInit.setTTNetDepend(new TTNetDependAdapter());
        }
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(config, RequestDelayController.getThrottle());
        refresh(config);
        assertTrue(config.isTtnetTokenEnabled());
        assertTrue(config.getTtnetTokenApis().contains("/gsdk/"));
        assertNotNull(config.cO("gsdk.gamesdk.example"));
        assertNull(config.cO("other.example"));
        assertFalse(config.shouldThrottle("/gsdk/pay/create_order"));

        config.setForceRefresh(true);
        refresh(config);
        config.setForceRefresh(false);
        assertTrue(config.shouldThrottle("/gsdk/pay/create_order"));
        assertTrue(config.isEnabled());
        int delay = RequestDelayController.delayFor("/gsdk/pay/create_order");
        assertTrue(delay >= 0 && delay < 50);
        assertEquals(0, RequestDelayController.delayFor("/gsdk/account/login"));
        assertEquals("", config.rewriteUrl(""));
    }

    private static int configRequests() {
        int n = 0;
        for (SdkServer.Exchange e : SdkServer.exchanges()) {
            if (e.path.contains("/get_domains/")) {
                n++;
            }
        }
        return n;
    }

    private static void refresh(AppConfig config) throws Exception {
        int before = configRequests();
        boolean started = false;
        for (int i = 0; i < 100 && !started; i++) {
            started = config.startRefresh(true);
            if (!started) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
        }
        assertTrue(started);
        for (int i = 0; i < 100 && configRequests() == before; i++) {
            Thread.sleep(50);
        }
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
