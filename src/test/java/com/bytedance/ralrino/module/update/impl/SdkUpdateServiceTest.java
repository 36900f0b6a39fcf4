package com.bytedance.ralrino.module.update.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bytedance.ralrino.framework.module.spi.ServiceManager;
import com.bytedance.ralrino.module.abtest.api.IABTestService;
import com.bytedance.ralrino.module.update.impl.force.UpdateNoticeActivity;
import com.bytedance.ralrino.module.update.impl.resource.ResourceUpdateActivity;
import com.bytedance.ralrino.rocketapi.IRocketCnApi;
import com.bytedance.ralrino.rocketapi.RocketCn;
import com.bytedance.ugame.module.update.api.ISdkUpdateService;
import com.example.rocketgame.ExampleJobs;
import com.example.rocketgame.GameActivity;
import com.example.rocketgame.GameApplication;
import com.ralrino.PluginUpdateSettings;
import com.ralrino.ResourceLoadingDialog;
import com.ralrino.StatusController;

import org.junit.Before;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import game_sdk.packers.rocket_sdk.R;
import standin.SdkServer;

/** The plugin update notice, the resource update screen and the popup status they share. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class SdkUpdateServiceTest {
    private ISdkUpdateService update;

    @BeforeClass
    public static void startServers() {
        SdkServer.start();
    }

    @AfterClass
    public static void stopServers() {
        SdkServer.stop();
    }

    @Before
    public void init() throws InterruptedException {
        ExampleJobs.awaitCallback("init");
        update = RocketCn.getInstance().getComponent(ISdkUpdateService.class);
        update.initOnApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aPluginThatDidNotLoadShowsTheNoticeOnceAllAreReported() throws Exception {
        SdkServer.offerPluginUpdate("com.example.plugin.a", 7);
        SdkServer.offerPluginUpdate("com.example.plugin.b", 9);
        RocketCn.getInstance().getComponent(IABTestService.class).updateSettings(true);
        for (int i = 0; i < 100 && ServiceManager.get().getService(IRocketCnApi.class).getHostSettings(PluginUpdateSettings.class) == null; i++) {
            Thread.sleep(50);
        }
        update.onPluginEventCallback("com.example.plugin.a", 7, false);
        ShadowLooper.idleMainLooper();
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        update.onPluginEventCallback("com.example.plugin.b", 9, true);
        ShadowLooper.idleMainLooper();
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity notice = Robolectric.buildActivity(UpdateNoticeActivity.class, started).setup().get();
        assertEquals("Quit and restart the game to finish the update",
                ((TextView) notice.findViewById(R.id.tv_update_hints_two)).getText().toString());
    }

    @Test
    public void aFailedDownloadShowsTheFailureScreen() {
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        ResourceLoadingDialog dialog = update.showResourceLoadingDialog();
        Intent started = Shadows.shadowOf(game).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(ResourceUpdateActivity.class, started).setup().get();
        dialog.onUpdateState(false);
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.union_update_resource_failed_line_one),
                ((TextView) screen.findViewById(R.id.tv_one)).getText().toString());
    }

    @Test
    public void thePopupStatusOnlyRises() {
        StatusController popup = ServiceManager.get().getService(IRocketCnApi.class).getPopupManager();
        List<Integer> told = new ArrayList<>();
        int before = popup.getStatus();
        popup.requestStatus(before + 2, told::add);
        popup.requestStatus(before + 1, told::add);
        assertEquals(before + 2, popup.getStatus());
        assertEquals(1, told.size());
    }
}
