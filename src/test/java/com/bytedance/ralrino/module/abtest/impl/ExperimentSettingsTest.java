package com.bytedance.ralrino.module.abtest.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.news.common.settings.SettingsConfig;
import com.bytedance.news.common.settings.SettingsConfigProvider;
import com.bytedance.news.common.settings.api.Response;
import com.bytedance.news.common.settings.api.SettingsData;
import com.ralrino.LazySettingsConfig;
import com.ralrino.ServiceLocator;
import com.ralrino.SettingsManager;
import com.ralrino.SettingsStorage;
import com.ralrino.SettingsUpdateListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Experiments through the settings framework: default before the first fetch, value after. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the settings framework is process-wide, and SDK init in other tests sets it up too.
@Config(instrumentedPackages = "com.bytedance.ralrino.module.abtest")
public class ExperimentSettingsTest {

    /** What the settings server holds; each request answers it. */
    private final JSONObject server = new JSONObject();

    @Test
    public void experimentGivesDefaultThenFetchedValueAndKeepsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // each test has its own Application; the settings framework keeps the one it was given first
        com.ralrino.AppContextProvider.setAppContext(app);
        ServiceLocator.registerService(SettingsConfigProvider.class, new SettingsConfigProvider() {
            @Override
            public SettingsConfig getConfig() {
                return new SettingsConfig.Builder().context(app).requestService(() -> {
                    Response response = new Response();
                    response.success = true;
                    try {
                        response.settingsData = new SettingsData(new JSONObject(server.toString()), null);
                    } catch (Exception e) {
                        response.success = false;
                    }
                    return response;
                }).build();
            }

            @Override
            public LazySettingsConfig getLazyConfig() {
                return null;
            }
        });
        AtomicInteger changes = new AtomicInteger();
        Semaphore updated = new Semaphore(0);
        SettingsUpdateListener listener = data -> {
            changes.incrementAndGet();
            updated.release();
        };
        SettingsManager.registerListener(listener, false);

        GsdkABTestSettings settings = SettingsManager.obtain(GsdkABTestSettings.class);
        assertTrue(settings.register("exp_color", "button colour", "red", "blue"));
        assertEquals("blue", settings.getValue("exp_color"));
        assertNull(settings.getValue("exp_unknown"));

        server.put("exp_color", "red").put("exp_other", "x");
        SettingsManager.updateSettings(true);
        assertTrue(updated.tryAcquire(10, TimeUnit.SECONDS));
        assertEquals("red", settings.getValue("exp_color"));
        assertNull(settings.getValue("exp_other"));

        // The same settings again are no change; the next change is told once more.
        SettingsManager.updateSettings(true);
        server.put("exp_color", "green");
        SettingsManager.updateSettings(true);
        assertTrue(updated.tryAcquire(10, TimeUnit.SECONDS));
        assertEquals(2, changes.get());
        assertEquals("green", settings.getValue("exp_color"));
        SettingsManager.unregisterListener(listener);

        // After a restart a new reader finds the fetched value in storage.
        String stored = null;
        for (int i = 0; i < 100 && !"green".equals(stored); i++) {
            Thread.sleep(50);
            GsdkABTestSettings restarted = new GsdkABTestSettings$$Impl(new SettingsStorage(app, "Gsdk_ab"));
            restarted.register("exp_color", "button colour", "red", "blue");
            stored = restarted.getValue("exp_color");
        }
        assertEquals("green", stored);
    }
}
