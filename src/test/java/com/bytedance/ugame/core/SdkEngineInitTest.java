package com.bytedance.ugame.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.ralrino.framework.module.callback.ICallback;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import standin.SdkServer;

/** The engine half of init: SdkEngine.init reaches SdkService and SdkCoreData, AppLog registers the device, the callback gets the did. */
@RunWith(RobolectricTestRunner.class)
public class SdkEngineInitTest {

    @After
    public void stopServer() {
        SdkServer.stop();
    }

    @Test
    public void initAnswersWithTheDeviceIdTheLogServerGave() throws Exception {
        // SdkService and SdkCoreData join the build once LogManager compiles.
        Assume.assumeTrue(inBuild("com.bytedance.ralrino.sdk.module.providedservice.SdkService"));
        SdkServer.start();
        // Init runs once a process; another test class in this sandbox may have run it already.
        clearFlag(SdkEngine.class, "sInit");
        clearFlag(Class.forName("com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData"), "sInit");
        SdkConfig config = new SdkConfig();
        config.appId = "3176";
        config.channel = "bsdk";
        AtomicReference<SdkEngineCallback> success = new AtomicReference<>();
        AtomicReference<SdkEngineCallback> failure = new AtomicReference<>();

        SdkEngine.getInstance().init((Application) RuntimeEnvironment.getApplication(), config,
                new ICallback<SdkEngineCallback>() {
                    @Override
                    public void onSuccess(SdkEngineCallback result) {
                        success.set(result);
                    }

                    @Override
                    public void onFailed(SdkEngineCallback result) {
                        failure.set(result);
                    }
                });
        for (int i = 0; i < 200 && success.get() == null && failure.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertNotNull("no answer from init", success.get());
        assertFalse(TextUtils.isEmpty(success.get().did));
        assertTrue(SdkServer.exchanges().stream().anyMatch(e -> e.path.endsWith("/service/2/device_register/")));
        assertEquals(success.get().did, com.bytedance.applog.AppLog.getDid());
    }

    private static boolean inBuild(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static void clearFlag(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.setBoolean(null, false);
    }
}
