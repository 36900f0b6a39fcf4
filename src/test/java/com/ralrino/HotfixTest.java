package com.ralrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import com.bytedance.frankie.provider.FrankieProvider;
import com.example.rocketgame.HotfixJob;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.Patch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.SdkServer;

/** Hot patches: fetch, download, digest check and apply; a redirect taking over a method; FrankieProvider. */
@RunWith(RobolectricTestRunner.class)
public class HotfixTest {
    private final Map<Integer, Boolean> results = new ConcurrentHashMap<>();
    private final PatchListener listener = new PatchListener() {
        @Override
        public void onPatchResult(boolean success, Patch patch) {
            results.put(patch.getVersionCode(), success);
        }

        @Override
        public void onError(int code, String info) {
        }
    };

    @Before
    public void setUp() {
        SdkServer.start();
        SdkServer.clearPatches();
        final Application app = RuntimeEnvironment.getApplication();
        HotfixManager.getInstance().init(new HotfixConfig() {
            public Application getApplication() { return app; }
            public boolean isMainProcess() { return true; }
            public String getAppVersionName() { return "1.0.0"; }
            public int getVersionCode() { return 100; }
            public String getChannel() { return "test"; }
            public String getDeviceId() { return "device-1"; }
            public String getUserId() { return "test"; }
            public String postRequest(int max, String url, byte[] body, String type) throws Exception {
                DownloadRequest request = new DownloadRequest.Builder().url(url)
                        .post(RequestBody.create(MediaType.parse(type), body)).build();
                return new DownloadClient.HttpClientBuilder().build().newCall(request).execute().body().string();
            }
        }, null);
        HotfixManager.getInstance().addListener(listener);
    }

    @After
    public void tearDown() {
        HotfixManager.getInstance().removeListener(listener);
        StringUtils.changeQuickRedirect = null;
        CachePatchInitializer.changeQuickRedirect = null;
    }

    private void syncNow() throws InterruptedException {
        HotfixManager.getInstance().setIntervalMs(0);
        Thread.sleep(5);
        HotfixManager.getInstance().refreshIfDue();
        Thread.sleep(100);
        long deadline = System.currentTimeMillis() + 20000;
        while (!HotfixManager.getInstance().isReady() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
    }

    @Test
    public void patchesAreFetchedCheckedAndAppliedInVersionOrder() throws Exception {
        SdkServer.publishPatch("t_v2.jar", HotfixJob.patchJar("t2", "new StringBuilder(extract(args)).reverse().toString()", false), 2, null);
        SdkServer.publishPatch("t_v1.jar", HotfixJob.patchJar("t1", "letters(args)", false), 1, null);
        SdkServer.publishPatch("t_v3.jar", HotfixJob.patchJar("t3", "\"bad\"", false), 3, "00000000000000000000000000000000");
        syncNow();
        assertEquals(Boolean.TRUE, results.get(1));
        assertEquals(Boolean.TRUE, results.get(2));
        // the digest does not match the file: not applied
        assertEquals(Boolean.FALSE, results.get(3));
        // version 2 was applied after version 1, so its redirect answers
        assertEquals("321", StringUtils.extractDigits("a1b2c3"));
    }

    @Test
    public void anInstalledRedirectAnswersInsteadOfTheMethodBody() {
        assertEquals("12", StringUtils.extractDigits("a1b2"));
        StringUtils.changeQuickRedirect = new ChangeQuickRedirect() {
            public boolean isSupport(String method, Object[] args) {
                return method.endsWith(":6eec8b885ed807cdff3c43ec19e789a7");
            }

            public Object accessDispatch(String method, Object[] args) {
                return "patched:" + args[0];
            }
        };
        assertEquals("patched:a1b2", StringUtils.extractDigits("a1b2"));
        // a method the redirect does not support runs its own body
        assertEquals("x", StringUtils.unquote("\"x\""));
    }

    @Test
    public void frankieProviderAnswersQueryAndClear() {
        Application app = RuntimeEnvironment.getApplication();
        String authority = app.getPackageName() + ".frankie";
        Robolectric.setupContentProvider(FrankieProvider.class, authority);
        // what PatchSyncWorker keeps for the app version and its applied patches
        app.getSharedPreferences(HotfixManager.getInstance().getConfig().getPreferenceName(), 0).edit()
                .putString(ConfigUrls.PATCH_SDK_VERSION_KEY, "1.0.0").putString(ConfigUrls.PATCH_SDK_KEY, "[\"abc\"]").commit();
        Uri uri = Uri.parse("content://" + authority);
        Bundle answer = app.getContentResolver().call(uri, "query", null, null);
        assertEquals("1.0.0", answer.getString(ConfigUrls.PATCH_SDK_VERSION_KEY));
        assertEquals("[\"abc\"]", answer.getString(ConfigUrls.PATCH_SDK_KEY));
        assertNull(app.getContentResolver().call(uri, "clear", null, null));
        assertEquals("", app.getContentResolver().call(uri, "query", null, null).getString(ConfigUrls.PATCH_SDK_KEY));
        assertNull(app.getContentResolver().call(uri, "other", null, null));
    }

    @Test
    public void refreshSyncsOnlyWhenTheIntervalHasPassed() throws Exception {
        syncNow();
        int before = configRequests();
        HotfixManager.getInstance().setIntervalMs(60 * 60 * 1000L);
        HotfixManager.getInstance().refreshIfDue();
        Thread.sleep(200);
        assertEquals(before, configRequests());
        syncNow();
        assertEquals(before + 1, configRequests());
    }

    private static int configRequests() {
        int n = 0;
        List<SdkServer.Exchange> exchanges = SdkServer.exchanges();
        for (SdkServer.Exchange exchange : exchanges) {
            if (exchange.path.endsWith("/api/plugin/config/v3/")) {
                n++;
            }
        }
        return n;
    }
}
