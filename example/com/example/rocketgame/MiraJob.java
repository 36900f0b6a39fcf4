package com.example.rocketgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Log;

import com.bytedance.mira.plugin.Plugin;
import com.bytedance.mira.stub.PluginLoaderActivity;
import com.bytedance.ralrino.framework.module.spi.ServiceManager;
import com.bytedance.ralrino.module.daemon.api.IDaemonService;
import com.bytedance.ralrino.module.daemon.impl.MiraDaemonService;
import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData;
import com.ralrino.BinderProvider;
import com.ralrino.DaemonSettings;
import com.ralrino.DexInstaller;
import com.ralrino.HostContext;
import com.ralrino.IPluginPackageManager;
import com.ralrino.MiraHooks;
import com.ralrino.ServiceInfoHelper;
import com.bytedance.ralrino.rocketapi.RocketCn;
import com.ralrino.MiraHelper;
import com.ralrino.MiraOptions;
import com.ralrino.PluginDirs;
import com.ralrino.PluginEventListener;
import com.ralrino.PluginManager;
import com.ralrino.PluginZipVerifier;
import com.ralrino.StreamUtils;
import com.ralrino.HttpClient.CompressionType;
import com.ralrino.ErrorReporter2;
import com.ralrino.HttpClient;
import com.ralrino.MorpheusCore;
import com.ralrino.PluginConfigCallback;
import com.ralrino.PluginFacade;
import com.ralrino.PluginState;
import com.ralrino.PluginStateDispatcher;
import com.ralrino.PluginUpdateManager;
import com.ralrino.PreDownloadManager;
import com.ralrino.TaskListener;

import standin.SdkServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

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
        declarePlugins(demoPlugin());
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

    /**
     * The "mira_stub" job: the plugin activity manager (PluginActivityManagerProvider, reached as the framework
     * reaches it, through ServiceInfoHelper and the provider's binder) picks the manifest's stub for plugin
     * components by launch mode and process, records which plugin component a stub runs and hands it back; the
     * plugin package manager provider answers the plugin list. The mistake: a singleInstance activity for a
     * process whose stubs have no singleInstance one.
     */
    public static void stubs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostContext.setAppContext(app);
        String host = app.getApplicationInfo().processName;
        ActivityInfo main = pluginActivity("MainActivity", ActivityInfo.LAUNCH_MULTIPLE, host);
        ActivityInfo top = pluginActivity("DetailActivity", ActivityInfo.LAUNCH_SINGLE_TOP, host);
        ActivityInfo remote = pluginActivity("RemoteActivity", ActivityInfo.LAUNCH_SINGLE_TOP, app.getPackageName() + ":p1");
        for (ActivityInfo target : new ActivityInfo[]{main, top, remote}) {
            ActivityInfo stub = ServiceInfoHelper.selectStubActivityInfo(target);
            ExampleLog.callback("mira_stub activity", stub != null ? 0 : -1, target.name + " (launchMode " + target.launchMode
                    + ", " + target.processName + ") -> " + (stub != null ? stub.name + " in " + stub.processName : "no stub"));
            if (stub != null) {
                ServiceInfoHelper.onActivityCreate(stub, target);
            }
        }
        ActivityInfo wrong = pluginActivity("LonelyActivity", ActivityInfo.LAUNCH_SINGLE_INSTANCE, app.getPackageName() + ":p1");
        ActivityInfo wrongStub = ServiceInfoHelper.selectStubActivityInfo(wrong);
        ExampleLog.callback("mira_stub activity", wrongStub != null ? 0 : -1, wrong.name + " (singleInstance, :p1) -> "
                + (wrongStub != null ? wrongStub.name + " in " + wrongStub.processName : "no stub"));

        ServiceInfo service = new ServiceInfo();
        service.packageName = PKG;
        service.name = PKG + ".SyncService";
        service.processName = host;
        service.applicationInfo = pluginApp();
        ServiceInfo stubService = ServiceInfoHelper.selectStubServiceInfo(service);
        ServiceInfo back = stubService != null ? ServiceInfoHelper.getTargetServiceInfo(stubService) : null;
        ExampleLog.callback("mira_stub service", back != null ? 0 : -1, service.name + " -> "
                + (stubService != null ? stubService.name + " (stub " + ServiceInfoHelper.isPluginService(stubService) + ")" : "no stub")
                + ", stub runs " + (back != null ? back.name : null));
        if (stubService != null) {
            ServiceInfoHelper.restoreServiceInfo(stubService, service);
            ServiceInfo after = ServiceInfoHelper.getTargetServiceInfo(stubService);
            ExampleLog.say("mira_stub: after the service stopped, the stub runs " + (after != null ? after.name : null));
        }
        ServiceInfoHelper.onActivityDestroy(ServiceInfoHelper.selectStubActivityInfo(main), main);

        IPluginPackageManager pm = IPluginPackageManager.PluginPackageManagerStub.asInterface(BinderProvider.queryBinder(app,
                Uri.parse("content://" + app.getPackageName() + ".pm.PPMP")));
        ExampleLog.callback("mira_stub packages", pm != null ? 0 : -1, pm == null ? "no plugin package manager"
                : "plugins " + pm.getPlugins().size() + ", " + PKG + " state " + pm.getPluginState(PKG));
    }

    /**
     * The "mira_launch" job: with the hooks installed (MiraHooks.install, as MiraManager.startHook runs it), the game
     * starts one of its own activities, which goes out unchanged, and an activity of the declared plugin, which
     * MiraInstrumentation sends to PluginLoaderActivity to wait for the plugin; the loader then finds the plugin not
     * installed. The mistake: a loader intent that names no plugin package.
     */
    public static void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostContext.setAppContext(app);
        Map<String, Plugin> before = declarePlugins(demoPlugin());
        MiraHooks.install();
        android.app.Activity game = ExampleJobs.gameActivity();
        game.startActivity(new Intent(game, GameActivity.class));
        game.startActivity(new Intent().setClassName(PKG, PKG + ".MainActivity"));
        // The hooked instrumentation hands each start to the one it replaced, which records it (the latest first).
        MiraHooks.uninstall();
        Intent loader = shadowOf(app).getNextStartedActivity();
        Intent host = shadowOf(app).getNextStartedActivity();
        ExampleLog.callback("mira_launch host", host.hasExtra("target_intent") ? -1 : 0, host.getComponent().getClassName() + " unchanged");
        ExampleLog.callback("mira_launch plugin", loader.hasExtra("target_intent") ? 0 : -1, PKG + ".MainActivity -> "
                + loader.getComponent().getClassName() + " waiting for " + loader.getStringExtra("plugin_package_name"));
        runLoader(loader, "mira_launch loader");
        runLoader(new Intent(app, PluginLoaderActivity.class), "mira_launch loader without a package");
        declarePlugins(before);
    }

    private static void runLoader(Intent intent, String label) throws Exception {
        ShadowToast.reset();
        PluginLoaderActivity loader = Robolectric.buildActivity(PluginLoaderActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && !loader.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ExampleLog.callback(label, loader.isFinishing() ? 0 : -1, "finished " + loader.isFinishing() + ", toast \""
                + ShadowToast.getTextOfLatestToast() + "\"");
    }

    /**
     * The "mira_daemon" job: IDaemonService.startMiraDaemonService starts MiraDaemonService (DaemonManager), which
     * checks the framework hooks in this process and reports a broken one (hook_daemon); once before the hooks are
     * installed, once with them (MiraHooks.install, as MiraManager.startHook runs it), then the hooks are removed.
     */
    public static void daemon() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostContext.setAppContext(app);
        if (SdkCoreData.appContext == null) {
            SdkCoreData.appContext = app;
        }
        DaemonSettings settings = new DaemonSettings();
        settings.isActive = true;
        settings.timeInterval = 30;
        settings.isToastHint = true;
        runDaemon(app, settings, "without hooks");
        MiraHooks.install();
        runDaemon(app, settings, "with hooks");
        MiraHooks.uninstall();
        ExampleLog.say("mira_daemon: hooks removed");
    }

    private static void runDaemon(Application app, DaemonSettings settings, String label) throws Exception {
        ShadowLog.clear();
        ServiceManager.get().getService(IDaemonService.class).startMiraDaemonService(settings);
        Intent started = shadowOf(app).getNextStartedService();
        if (started == null) {
            ExampleLog.callback("mira_daemon " + label, -1, "MiraDaemonService not started");
            return;
        }
        Robolectric.buildIntentService(MiraDaemonService.class, started).create().handleIntent();
        String line = null;
        for (int i = 0; i < 100 && line == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MiraDaemonService")) {
                line = item.msg;
            }
        }
        ExampleLog.callback("mira_daemon " + label, line != null && line.contains("normal") ? 0 : 1, String.valueOf(line));
    }

    /**
     * The "dex" job: the host's dex pre-load as RocketApplication.attachBaseContext runs it (DexHelper.tryLoadPlugin,
     * then DexInstaller.install = support MultiDex): the apk's central-directory CRC and whether the secondary dex
     * files must be extracted first (not on a VM that loads them itself, as this JVM counts); the mistake: a file
     * that is not a zip.
     */
    public static void dex() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = resource(app, "demo-plugin.apk");
        long crc = PluginZipVerifier.getZipCrc(apk);
        ExampleLog.callback("dex verify", 0, apk.getName() + " crc " + Long.toHexString(crc) + ", main dex "
                + PluginZipVerifier.isZipValid(apk) + ", extraction needed " + PluginZipVerifier.needLoadPlugin(app, apk, crc));
        com.bytedance.ugame.rocketapi.DexHelper.tryLoadPlugin(app);
        DexInstaller.install(app);
        ExampleLog.callback("dex install", DexInstaller.installed ? 0 : -1, "installed " + DexInstaller.installed);
        File notZip = new File(app.getCacheDir(), "broken.apk");
        try (FileOutputStream out = new FileOutputStream(notZip)) {
            out.write("not a zip".getBytes("UTF-8"));
        }
        try {
            PluginZipVerifier.getZipCrc(notZip);
            ExampleLog.callback("dex broken apk", 0, "read");
        } catch (java.io.IOException e) {
            ExampleLog.callback("dex broken apk", -1, e.getMessage() + ", valid " + PluginZipVerifier.isZipValid(notZip));
        }
    }

    private static ApplicationInfo pluginApp() {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = PKG;
        return info;
    }

    private static ActivityInfo pluginActivity(String name, int launchMode, String processName) {
        ActivityInfo info = new ActivityInfo();
        info.packageName = PKG;
        info.name = PKG + "." + name;
        info.launchMode = launchMode;
        info.processName = processName;
        info.applicationInfo = pluginApp();
        return info;
    }

    /**
     * The "plugin_update" job: the plugin facade starts Mira, the plugin-config stand-in lists three plugins
     * (the declared one, version 3, to install; a deferred one to pre-download; one whose advertised MD5 is
     * wrong, the mistake the downloader checks for); PluginUpdateManager fetches the config, downloads and hands
     * on each package, and PreDownloadManager then finds the deferred one.
     */
    public static void pluginUpdate() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        PluginFacade.init(app);
        if (PluginManager.getInstance().getPlugin(PKG) == null) {
            // declared as the "mira" job declares it, unless that job ran first
            declarePlugins(demoPlugin());
        }
        File good = resource(app, "demo-plugin.apk");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(signer(good).getEncoded())};
        final List<String> events = new CopyOnWriteArrayList<>();
        MiraHelper.addPluginEventListener(new PluginEventListener() {
            @Override
            public void onInstallResult(String packageName, boolean installSuccess, int versionCode) {
                events.add(packageName + " installed=" + installSuccess + " version=" + versionCode);
            }

            @Override
            public void onPluginLoaded(String packageName) {
            }
        });
        PluginStateDispatcher.getInstance().addListener(new PluginStateDispatcher.Listener() {
            @Override
            public void onStateUpdate(PluginState state) {
                ExampleLog.say("plugin_update: state " + state.getPackageName() + ":" + state.getVersionCode()
                        + " status " + state.getStatus() + (state.getStatus() == 6 ? " error " + state.getErrorCode() : ""));
            }
        });
        PluginFacade.addTaskListener(new TaskListener() {
            @Override
            public void onConfigLoaded() {
                events.add("config");
            }
        });
        byte[] apk = java.nio.file.Files.readAllBytes(good.toPath());
        SdkServer.clearPlugins();
        SdkServer.publishPlugin("demo-3.apk", apk, PKG, 3, 0, null);
        SdkServer.publishPlugin("extra-7.jar", apk, PKG + ".extra", 7, 3, null);
        SdkServer.publishPlugin("broken-2.apk", apk, PKG + ".broken", 2, 0, "0123456789abcdef0123456789abcdef");
        MorpheusCore.init(new MorpheusCore.Adapter() {
            @Override
            public Application getApplication() {
                return app;
            }

            @Override
            public String getReleaseBuild() {
                return "example";
            }

            @Override
            public String post(int flag, String url, byte[] data, String contentType) throws Exception {
                return HttpClient.post(flag, url, data, CompressionType.NONE, contentType, true);
            }
        });
        PluginUpdateManager.getInstance().init();
        PluginFacade.reset();
        for (int i = 0; i < 200 && !(events.size() >= 2 && MorpheusCore.getPluginState(PKG + ".broken") != null
                && MorpheusCore.getPluginState(PKG + ".broken").getStatus() == 6); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ExampleLog.callback("plugin_update config", PluginFacade.isReady() ? 0 : -1, "plugins " + PluginFacade.getPlugins()
                + ", deferred " + PluginUpdateManager.getInstance().getDeferredPlugins());
        ExampleLog.callback("plugin_update", MiraHelper.isPluginInstalled(PKG) ? 0 : -1, PKG + " installed version "
                + MiraHelper.getInstalledVersion(PKG) + ", events " + events + ", skipped as installed "
                + ErrorReporter2.getInstance().getCount("skip:" + PKG));
        PluginState broken = MorpheusCore.getPluginState(PKG + ".broken");
        ExampleLog.callback("plugin_update wrong md5", broken != null && broken.getStatus() == 6 ? 0 : -1,
                PKG + ".broken: " + (broken == null ? "no state" : "status " + broken.getStatus() + " error " + broken.getErrorCode()));
        // Nothing is pre-downloaded while a listed plugin (the broken one) is not installed.
        PreDownloadManager.getInstance().preDownloadPlugins();
        Thread.sleep(300);
        ExampleLog.callback("plugin_update predownload", PreDownloadManager.getInstance().isPredownloaded(SdkServer.md5(apk)) ? 0 : -1,
                "with " + PKG + ".broken not installed: " + PKG + ".extra jar " + PreDownloadManager.getInstance().getJarFile(SdkServer.md5(apk)).exists());
        // The server withdraws the broken plugin; the config is asked again, then the deferred one is pre-downloaded.
        SdkServer.clearPlugins();
        SdkServer.publishPlugin("demo-3.apk", apk, PKG, 3, 0, null);
        SdkServer.publishPlugin("extra-7.jar", apk, PKG + ".extra", 7, 3, null);
        PluginUpdateManager.getInstance().requestPluginConfig(new PluginConfigCallback() {
            @Override
            public void onFailed(int errorCode) {
                ExampleLog.say("plugin_update: config request failed " + errorCode);
            }
        });
        PreDownloadManager.getInstance().preDownloadPlugins();
        for (int i = 0; i < 100 && !PreDownloadManager.getInstance().isPredownloaded(SdkServer.md5(apk)); i++) {
            Thread.sleep(50);
        }
        ExampleLog.callback("plugin_update predownload", PreDownloadManager.getInstance().isPredownloaded(SdkServer.md5(apk)) ? 0 : -1,
                "plugins " + PluginFacade.getPlugins() + ": " + PKG + ".extra jar " + PreDownloadManager.getInstance().getJarFile(SdkServer.md5(apk)));
        SdkServer.clearPlugins();
    }

    /** The demo plugin as the host's assets/plugins.json would declare it (the example app ships none). */
    private static Map<String, Plugin> demoPlugin() throws Exception {
        Map<String, Plugin> declared = new ConcurrentHashMap<>();
        declared.put(PKG, new Plugin(new JSONObject().put("packageName", PKG).put("pluginType", Plugin.TYPE_EXTERNAL)));
        return declared;
    }

    /** Puts the declared plugins in place of PluginManager's and gives back the ones it had. */
    @SuppressWarnings("unchecked")
    private static Map<String, Plugin> declarePlugins(Map<String, Plugin> declared) throws Exception {
        Field plugins = PluginManager.class.getDeclaredField("plugins");
        plugins.setAccessible(true);
        Map<String, Plugin> before = (Map<String, Plugin>) plugins.get(PluginManager.getInstance());
        plugins.set(PluginManager.getInstance(), declared);
        return before;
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
