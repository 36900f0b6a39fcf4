package com.ralrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** MiraHelper.init starts Mira on a host that declares no plugins: none listed, none installed or loaded. */
@RunWith(RobolectricTestRunner.class)
public class MiraHelperTest {

    @Test
    public void initWithoutDeclaredPlugins() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        final List<String> events = new ArrayList<>();
        MiraHelper.setCopyListener(new PluginCopyListener() {
            @Override
            public void onCopyResult(String packageName, boolean success) {
                events.add("copy " + packageName);
            }
        });
        MiraHelper.init(app, new MiraOptions.Builder().setInstallEnabled(true).setLoadEnabled(true)
                .setHookEnabled(true).addSubProcess(app.getPackageName() + ":plugin").build());
        MiraHelper.addPluginEventListener(new PluginEventListener() {
            @Override
            public void onInstallResult(String packageName, boolean installSuccess, int versionCode) {
                events.add("install " + packageName);
            }

            @Override
            public void onPluginLoaded(String packageName) {
                events.add("loaded " + packageName);
            }
        });
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        assertTrue(MiraHelper.getPluginList().isEmpty());
        // PluginManager.loadPlugins ran in the main process and recorded the host's update version.
        assertTrue(app.getSharedPreferences("mira_plugin_storage", 0).contains("host_update_version_code"));
        assertTrue(new File(PluginDirs.getPluginDir()).isDirectory());
        assertFalse(MiraHelper.isPluginInstalled("com.example.plugin"));
        assertEquals(-1, MiraHelper.getInstalledVersion("com.example.plugin"));
        assertEquals(0, MiraHelper.getPluginState("com.example.plugin"));
        assertFalse(MiraHelper.loadPlugin("com.example.plugin"));
        assertTrue(events.isEmpty());
        MiraHelper.unHook(app);
        org.robolectric.shadows.ShadowLog.stream = null;
    }
}
