package com.ralrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import standin.SdkServer;

/** The plugin-config fetch: a package whose MD5 differs from the advertised one fails, and blocks pre-download. */
@RunWith(RobolectricTestRunner.class)
public class PluginUpdateTest {

    @After
    public void tearDown() {
        SdkServer.clearPlugins();
    }

    @Test
    public void wrongMd5FailsAndBlocksPreDownload() throws Exception {
        SdkServer.start();
        final Application app = RuntimeEnvironment.getApplication();
        PluginFacade.init(app);
        MorpheusCore.init(new MorpheusCore.Adapter() {
            public Application getApplication() { return app; }
            public String getReleaseBuild() { return null; }
            public String post(int flag, String url, byte[] data, String type) throws Exception {
                return HttpClient.post(flag, url, data, HttpClient.CompressionType.NONE, type, true);
            }
        });
        byte[] bytes = "plugin".getBytes(StandardCharsets.UTF_8);
        SdkServer.clearPlugins();
        SdkServer.publishPlugin("bad.apk", bytes, "com.example.bad", 2, 0, "00000000000000000000000000000000");
        SdkServer.publishPlugin("later.jar", bytes, "com.example.later", 5, 3, null);

        final AtomicInteger failure = new AtomicInteger();
        final CountDownLatch failed = new CountDownLatch(1);
        PluginUpdateManager.getInstance().requestPluginConfig(new PluginConfigCallback() {
            @Override
            public void onFailed(int errorCode) {
                failure.set(errorCode);
                failed.countDown();
            }
        });
        assertTrue(failed.await(10, TimeUnit.SECONDS));
        assertEquals(-4, failure.get());
        assertEquals(6, MorpheusCore.getPluginState("com.example.bad").getStatus());
        assertTrue(PluginFacade.isReady());
        assertEquals("com.example.later", PluginUpdateManager.getInstance().getDeferredPlugins().get(0).mPackageName);

        PreDownloadManager.getInstance().preDownloadPlugins();
        Thread.sleep(300);
        assertFalse(PreDownloadManager.getInstance().isPredownloaded(SdkServer.md5(bytes)));
    }
}
