package com.example.rocketgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

import com.bytedance.mira.plugin.Plugin;
import com.bytedance.ralrino.rocketapi.RocketCn;
import com.ralrino.MiraHelper;
import com.ralrino.MiraOptions;
import com.ralrino.PluginDirs;
import com.ralrino.PluginEventListener;
import com.ralrino.PluginManager;
import com.ralrino.StreamUtils;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The "mira" job: the facade's plugin calls, then Mira started as a plugin SDK's channel starts it, and two apk
 * files of one declared plugin (src/test/resources/mira: a code-less apk, version 3) installed: one signed with
 * another key (the mistake the install checks for), one with the host's key; the installed one is loaded as far
 * as this host goes (the JVM loads no dex, and ActivityThread gives no LoadedApk for it); then the hooks are
 * removed through the facade.
 */
public final class MiraJob {
    private static final String PKG = "com.example.demoplugin";

    private MiraJob() {
    }

    public static void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RocketCn.getInstance().setSubProcessList(Arrays.asList(app.getPackageName() + ":plugin"));
        ExampleLog.callback("mira getPluginVersion", 0, String.valueOf(RocketCn.getInstance().getPluginVersion())
                + " (config.json: plugin_sdk false)");

        final List<String> events = new CopyOnWriteArrayList<>();
        MiraHelper.init(app, new MiraOptions.Builder().setInstallEnabled(true).setLoadEnabled(true)
                .setHookEnabled(true).addSubProcess(app.getPackageName() + ":plugin").build());
        MiraHelper.addPluginEventListener(new PluginEventListener() {
            @Override
            public void onInstallResult(String packageName, boolean installSuccess, int versionCode) {
                events.add(packageName + " installed=" + installSuccess + " version=" + versionCode);
                ExampleLog.callback("mira install", installSuccess ? 0 : 1, packageName + " version " + versionCode);
            }

            @Override
            public void onPluginLoaded(String packageName) {
                ExampleLog.callback("mira loaded", 0, packageName);
            }
        });
        ShadowLooper.idleMainLooper();
        ExampleLog.say("mira: plugin dir " + new File(PluginDirs.getPluginDir()).isDirectory()
                + ", declared plugins " + MiraHelper.getPluginList().size());

        // The host declares the plugin as its assets/plugins.json would (the example app ships none) and is
        // signed with the plugin's key.
        Map<String, Plugin> declared = new ConcurrentHashMap<>();
        declared.put(PKG, new Plugin(new JSONObject().put("packageName", PKG).put("pluginType", Plugin.TYPE_EXTERNAL)));
        Field plugins = PluginManager.class.getDeclaredField("plugins");
        plugins.setAccessible(true);
        plugins.set(PluginManager.getInstance(), declared);
        File good = resource(app, "demo-plugin.apk");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(signer(good).getEncoded())};

        PluginManager.getInstance().installPluginApk(resource(app, "demo-plugin-other-key.apk"));
        await(events, 2);
        PluginManager.getInstance().installPluginApk(good);
        await(events, 3);
        boolean loaded = MiraHelper.loadPlugin(PKG);
        ShadowLooper.idleMainLooper();
        ExampleLog.callback("mira", MiraHelper.isPluginInstalled(PKG) ? 0 : -1, PKG + " installed version "
                + MiraHelper.getInstalledVersion(PKG) + ", load " + loaded + ", state " + MiraHelper.getPluginState(PKG));
        RocketCn.getInstance().unHookForPluginSdk(app);
        ExampleLog.callback("mira unHookForPluginSdk", 0, "hooks removed");
    }

    private static File resource(Application app, String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (InputStream in = MiraJob.class.getResourceAsStream("/mira/" + name)) {
            StreamUtils.copy(in, new FileOutputStream(file));
        }
        return file;
    }

    private static java.security.cert.Certificate signer(File apk) throws Exception {
        try (JarFile jar = new JarFile(apk, true)) {
            JarEntry entry = jar.getJarEntry("AndroidManifest.xml");
            try (InputStream in = jar.getInputStream(entry)) {
                while (in.read() != -1) {
                }
            }
            return entry.getCertificates()[0];
        }
    }

    private static void await(List<String> events, int count) throws InterruptedException {
        for (int i = 0; i < 200 && events.size() < count; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
