package com.ralrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

import com.bytedance.mira.plugin.Plugin;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * MiraHelper.init starts Mira on a host that declares no plugins: none listed, installed or loaded. Then a
 * plugin is declared and two apk files of it go through Mira's install: the one signed with the host's key
 * is installed, the one signed with another key is refused; the SDK's listener hears both. The files
 * (src/test/resources/mira) are a code-less apk, version 3, built with aapt and signed with jarsigner.
 */
@RunWith(RobolectricTestRunner.class)
public class MiraHelperTest {
    private static final String PKG = "com.example.demoplugin";

    @Test
    public void initThenInstallPluginFiles() throws Exception {
        ShadowLog.stream = System.out;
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
                events.add("install " + packageName + " " + installSuccess + " " + versionCode);
            }

            @Override
            public void onPluginLoaded(String packageName) {
                events.add("loaded " + packageName);
            }
        });
        ShadowLooper.idleMainLooper();

        assertTrue(MiraHelper.getPluginList().isEmpty());
        // PluginManager.loadPlugins ran in the main process and recorded the host's update version.
        assertTrue(app.getSharedPreferences("mira_plugin_storage", 0).contains("host_update_version_code"));
        assertTrue(new File(PluginDirs.getPluginDir()).isDirectory());
        assertEquals(-1, MiraHelper.getInstalledVersion(PKG));
        assertEquals(0, MiraHelper.getPluginState(PKG));
        assertFalse(MiraHelper.loadPlugin(PKG));
        assertTrue(events.isEmpty());

        // The host declares the plugin (as assets/plugins.json would) and is signed with the plugin's key.
        Map<String, Plugin> declared = new ConcurrentHashMap<>();
        declared.put(PKG, new Plugin(new JSONObject().put("packageName", PKG).put("pluginType", Plugin.TYPE_EXTERNAL)));
        Field plugins = PluginManager.class.getDeclaredField("plugins");
        plugins.setAccessible(true);
        plugins.set(PluginManager.getInstance(), declared);
        File good = resource("demo-plugin.apk");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(signer(good).getEncoded())};

        // A failed install is tried once more before the file is deleted, so the refusal is heard twice.
        PluginManager.getInstance().installPluginApk(resource("demo-plugin-other-key.apk"));
        awaitEvents(events, 2);
        PluginManager.getInstance().installPluginApk(good);
        awaitEvents(events, 3);
        // Loading resolves the installed apk (its components are registered); on this host the launch then
        // stops where ActivityThread gives no LoadedApk for the plugin.
        boolean loaded = MiraHelper.loadPlugin(PKG);
        ShadowLooper.idleMainLooper();
        System.out.println("mira events: " + events + " load=" + loaded + " state=" + MiraHelper.getPluginState(PKG));
        ShadowLog.stream = null;
        assertTrue(MiraHelper.getPluginState(PKG) >= Plugin.LIFE_RESOLVED);

        assertEquals("install " + PKG + " false -1", events.get(0));
        assertEquals("install " + PKG + " false -1", events.get(1));
        assertEquals("install " + PKG + " true 3", events.get(2));
        assertTrue(MiraHelper.isPluginInstalled(PKG));
        assertEquals(3, MiraHelper.getInstalledVersion(PKG));
        assertTrue(new File(ApkPathResolver.getApkPath(PKG, 3)).isFile());
        // The plugin facade sees the same install, and its uninstall marks the package for deletion.
        assertTrue(PluginFacade.isInstalled(PKG));
        PluginFacade.uninstall(PKG);
        assertTrue(PluginStorage.getInstance().isPendingDelete(PKG));
        MiraHelper.unHook(app);
    }

    private static File resource(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (InputStream in = MiraHelperTest.class.getResourceAsStream("/mira/" + name)) {
            StreamUtils.copy(in, new FileOutputStream(file));
        }
        return file;
    }

    private static Certificate signer(File apk) throws Exception {
        try (JarFile jar = new JarFile(apk, true)) {
            JarEntry entry = jar.getJarEntry("AndroidManifest.xml");
            try (InputStream in = jar.getInputStream(entry)) {
                while (in.read() != -1) {
                }
            }
            return entry.getCertificates()[0];
        }
    }

    private static void awaitEvents(List<String> events, int count) throws InterruptedException {
        for (int i = 0; i < 200 && events.size() < count; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
