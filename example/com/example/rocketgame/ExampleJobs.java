package com.example.rocketgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import com.bytedance.ralrino.rocketapi.account.RealNameType;
import org.robolectric.shadows.ShadowAlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.Manifest;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bytedance.ralrino.module.crash.api.ICrashService;
import com.bytedance.ralrino.module.abtest.api.IABTestService;
import com.bytedance.ralrino.framework.module.network.IRetrofitService;
import com.bytedance.ralrino.module.pay.api.IPayService;
import com.bytedance.ralrino.module.webview.ByteWebActivity;
import com.bytedance.ralrino.module.webview.api.IWebViewService;
import com.bytedance.ralrino.rocketapi.IRocketCnApi;
import com.bytedance.ralrino.rocketapi.account.IExitCallback;
import com.bytedance.ralrino.sdk.module.account.api.ITTAccountService;
import com.bytedance.ugame.module.location.api.ILocationService;
import com.bytedance.ugame.module.redpacket.api.IRedPacketService;
import com.bytedance.ugame.module.secure.api.ISecureService;
import com.bytedance.ralrino.rocketapi.RocketCn;
import com.bytedance.ralrino.rocketapi.account.IAccountCallback;
import com.bytedance.ralrino.rocketapi.account.ISwitchCallback;
import com.bytedance.ralrino.rocketapi.account.UserInfoResult;
import com.bytedance.ralrino.rocketapi.pay.IPayCallback;
import com.bytedance.ralrino.rocketapi.pay.RocketPayResult;
import com.bytedance.ralrino.rocketapi.pay.UnionPayInfo;

import com.ralrino.CrashFileUtils;
import com.ralrino.CrashRecord;
import com.ralrino.Ensure;
import com.ralrino.FileDirs;
import com.ralrino.NpthCore;

import org.json.JSONObject;
import standin.SdkServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import com.bytedance.ralrino.module.gallery.widget.GalleryViewPagerActivity;
import com.ralrino.ImageGalleryLauncher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The jobs the example start performs, each as the game calls the SDK. */
public final class ExampleJobs {

    private ExampleJobs() {
    }

    public static void run(String job) {
        ExampleLog.say("== " + job);
        try {
            switch (job) {
                case "init":
                    // GameApplication.onCreate has called RocketCn.init; let its callbacks arrive.
                    awaitCallback("init");
                    break;
                case "login":
                    RocketCn.getInstance().login(gameActivity(), new IAccountCallback<UserInfoResult>() {
                        @Override
                        public void onSuccess(UserInfoResult result) {
                            ExampleLog.callback("login", 0, String.valueOf(result.data));
                        }

                        @Override
                        public void onFailed(UserInfoResult result) {
                            ExampleLog.callback("login", result.code, result.message);
                        }
                    });
                    awaitCallback("login");
                    break;
                case "logout":
                    RocketCn.getInstance().setLogoutCallback(() -> ExampleLog.callback("logout callback", 0, "onLogout"));
                    RocketCn.getInstance().logout(gameActivity(), new IAccountCallback<UserInfoResult>() {
                        @Override
                        public void onSuccess(UserInfoResult result) {
                            ExampleLog.callback("logout", 0, "isLogin=" + RocketCn.getInstance().isLogin());
                        }

                        @Override
                        public void onFailed(UserInfoResult result) {
                            ExampleLog.callback("logout", result.code, result.message);
                        }
                    });
                    awaitCallback("logout");
                    break;
                case "switch":
                    RocketCn.getInstance().switchLogin(gameActivity(), new ISwitchCallback<UserInfoResult>() {
                        @Override
                        public void onSuccess(UserInfoResult result) {
                            ExampleLog.callback("switch", 0, String.valueOf(result.data));
                        }

                        @Override
                        public void onFailed(UserInfoResult result) {
                            ExampleLog.callback("switch", result.code, result.message);
                        }

                        @Override
                        public void onLogout(UserInfoResult result) {
                            ExampleLog.callback("switch", 3, "logged out");
                        }
                    });
                    awaitCallback("switch");
                    break;
                case "realname":
                    // The forced panel: first the mistake (no id number), then a name and an id number born 1990.
                    for (String idNumber : new String[]{"", "110101199003074514"}) {
                        RocketCn.getInstance().realNameVerify(gameActivity(), RealNameType.FORCE_TYPE,
                                new IAccountCallback<UserInfoResult>() {
                            @Override
                            public void onSuccess(UserInfoResult result) {
                                ExampleLog.callback("realname", 0, result.message);
                            }

                            @Override
                            public void onFailed(UserInfoResult result) {
                                ExampleLog.callback("realname", result.code, result.message);
                            }
                        });
                        ShadowLooper.idleMainLooper();
                        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
                        if (panel != null && panel.isShowing()) {
                            ViewGroup fields = (ViewGroup) Shadows.shadowOf(panel).getView();
                            ((EditText) fields.getChildAt(0)).setText("Zhang San");
                            ((EditText) fields.getChildAt(1)).setText(idNumber);
                            ExampleLog.say("realname: panel '" + Shadows.shadowOf(panel).getTitle() + "', id number '"
                                    + idNumber + "'");
                            panel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                        }
                        awaitCallback("realname");
                        ExampleLog.LINES.add("== realname");
                    }
                    ExampleLog.callback("age", RocketCn.getInstance().getAgeType(), "getAgeType");
                    break;
                case "facade":
                    for (Class<?> api : new Class<?>[]{IRocketCnApi.class, ITTAccountService.class, IPayService.class,
                            IABTestService.class, ICrashService.class, ISecureService.class, IRedPacketService.class,
                            IWebViewService.class, ILocationService.class, IRetrofitService.class}) {
                        Object component = RocketCn.getInstance().getComponent(api);
                        ExampleLog.callback("facade", component == null ? -1 : 0, "getComponent(" + api.getSimpleName()
                                + ") -> " + (component == null ? null : component.getClass().getName()));
                    }
                    RocketCn.getInstance().exit(gameActivity(), new IExitCallback() {
                        @Override
                        public void onExit() {
                            ExampleLog.callback("facade", 0, "exit: onExit");
                        }

                        @Override
                        public void noExitDialog() {
                            ExampleLog.callback("facade", 0, "exit: noExitDialog (the game shows its own)");
                        }
                    });
                    ExampleLog.callback("facade", 0, "getHostVersion: " + RocketCn.getInstance().getHostVersion(gameActivity()));
                    Activity home = gameActivity();
                    RocketCn.getInstance().initOnHomeActivity(home);
                    RocketCn.getInstance().onNewIntent(home, new Intent(Intent.ACTION_VIEW,
                            Uri.parse("snssdk1128://webview?url=https%3A%2F%2Fexample.com%2Fevent")));
                    Intent opened = Shadows.shadowOf(home).getNextStartedActivity();
                    ExampleLog.callback("facade", opened == null ? -1 : 0, "deep link opened "
                            + (opened == null ? "nothing" : opened.getComponent().getClassName() + " url=" + opened.getStringExtra("url")));
                    RocketCn.getInstance().onDestroy();
                    ExampleLog.callback("facade", 0, "onDestroy: releasable services released");
                    break;
                case "pay":
                    pay("pay", "gem_60", 600);
                    pay("pay", "gem_300", 3000);
                    break;
                case "pay_bad":
                    // The mistake the pay service checks for: an order with no amount.
                    pay("pay_bad", "gem_60", 0);
                    break;
                case "crash":
                    crash();
                    break;
                case "abtest":
                    IABTestService abTest = RocketCn.getInstance().getComponent(IABTestService.class);
                    if (abTest == null) {
                        ExampleLog.callback("abtest", -1, "getComponent(IABTestService) gave null");
                        break;
                    }
                    abTest.registerListener(() -> ExampleLog.say("abtest: ABSettingUpdateListener.onSettingUpdate"));
                    abTest.registerExperiment("exp_button_color", "colour of the buy button", "red", "blue");
                    abTest.registerExperiment("exp_daily_reward", "gems of the daily reward", "200", "100");
                    for (String key : new String[]{"exp_button_color", "exp_daily_reward", "exp_not_registered"}) {
                        ExampleLog.callback("abtest", 0, key + "=" + abTest.getExperimentValue(key));
                    }
                    // The settings server now puts the user (the last one signed in) in both experiments.
                    SdkServer.putExperiment("exp_button_color", "red");
                    SdkServer.putExperiment("exp_daily_reward", "200");
                    abTest.updateSettings(true);
                    for (int i = 0; i < 100 && !ExampleLog.LINES.contains("abtest: ABSettingUpdateListener.onSettingUpdate"); i++) {
                        Thread.sleep(50);
                        ShadowLooper.idleMainLooper();
                    }
                    for (String key : new String[]{"exp_button_color", "exp_daily_reward", "exp_not_registered"}) {
                        ExampleLog.callback("abtest", 0, "after the fetch " + key + "=" + abTest.getExperimentValue(key));
                    }
                    ExampleLog.say("abtest: webview safe domains " + abTest.getWebViewSettings().safeDomain
                            + ", pay channels " + abTest.getPaySettings().mPayConfigInner.mAvailablePayChannel.size()
                            + ", customer service " + abTest.getCustomerServiceConfig().contractEmail);
                    break;
                case "download":
                    download();
                    break;
                case "order":
                    order();
                    break;
                case "splash":
                    Activity launcher = Robolectric.buildActivity(GameLauncherActivity.class).setup().get();
                    screenshot(launcher, "splash");
                    ShadowLooper.idleMainLooper(RocketCn.getInstance().getComponent(
                            IRocketCnApi.class).getCoreData().splashLength, TimeUnit.MILLISECONDS);
                    Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
                    ExampleLog.callback("splash", next == null ? -1 : 0, "after the splash: "
                            + (next == null ? "nothing started" : next.getComponent().getClassName())
                            + ", splash finished " + launcher.isFinishing());
                    break;
                case "gallery":
                    // Two images made here, the gallery opened at the second.
                    gallery("gallery", 1, image("red.png", 0xFFCC3333, 480, 320),
                            image("blue.png", 0xFF3355CC, 320, 480));
                    break;
                case "gallery_longpress":
                    // A long press on the page shown opens the save dialog.
                    gallery("gallery_longpress", 0, true, image("yellow.png", 0xFFDDBB22, 600, 300),
                            image("gray.png", 0xFF777777, 300, 300));
                    break;
                case "gallery_bad":
                    // The mistakes the viewer meets: an index past the end, and a file that is not there.
                    gallery("gallery_bad", 5, image("green.png", 0xFF33AA55, 400, 400),
                            Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png")));
                    break;
                case "push": PushJob.run(job); break;
                case "ws": PushJob.run(job); break;
                case "update_notice": UpdateJob.run(job); break;
                case "resource_update": UpdateJob.run(job); break;
                case "secure": SecureJob.run(); break;
                case "market": DownloadJob.run(job); break;
                case "predownload": DownloadJob.run(job); break;
                case "location": LocationJob.run(); break;
                case "location_geocode": LocationJob.geocode(); break;
                case "location_upload": LocationJob.upload(); break;
                case "fileupload": FileUploadJob.run(); break;
                case "cdkey": case "gmgift": case "redpacket": CDKeyJob.run(job); break;
                case "clean": DownloadJob.run(job); break;
                case "unknown_source": DownloadJob.run(job); break;
                case "download_ui": DownloadJob.run(job); break;
                case "log":
                    LogJob.run();
                    break;
                case "crash_direct":
                    CrashJob.direct();
                    break;
                case "crash_upload":
                    CrashJob.upload();
                    break;
                case "crash_kinds": CrashJob.kinds(); break;
                case "mira_stub": MiraJob.stubs(); break;
                case "mira_launch": MiraJob.launch(); break;
                case "mira_daemon": MiraJob.daemon(); break;
                case "dex": MiraJob.dex(); break;
                case "plugin_update": MiraJob.pluginUpdate(); break;
                case "mira":
                    MiraJob.run();
                    break;
                case "hotfix":
                    HotfixJob.run();
                    break;
                case "hotfix_bad":
                    HotfixJob.runBad();
                    break;
                case "log_upload":
                    LogJob.upload();
                    break;
                case "log_range":
                    LogJob.range();
                    break;
                case "command":
                    LogJob.command();
                    break;
                case "monitor":
                    MonitorJob.run();
                    break;
                case "monitor_perf":
                    MonitorJob.perf();
                    break;
                case "monitor_image":
                    MonitorJob.image();
                    break;
                case "monitor_store": MonitorStoreJob.run(); break;
                case "debug_log": MonitorStoreJob.debugLog(); break;
                case "web":
                    web();
                    break;
                case "bridge": BridgeJob.run(); break;
                case "privacy": PrivacyJob.consent("privacy", true); break;
                case "privacy_refuse": PrivacyJob.consent("privacy_refuse", false); break;
                case "permission": PrivacyJob.permissions(); break;
                case "net": NetworkJob.retrofit(); break;
                case "net_params": NetworkJob.commonParams(); break;
                case "net_dns": NetworkJob.dns(); break;
                case "net_token": NetworkJob.token(); break;
                case "net_change": NetworkJob.networkChange(); break;
                case "net_debug": NetworkJob.debugScreen(); break;
                case "net_config": NetworkJob.config(); break;
                case "deviceid": AppLogJob.deviceIds(); break;
                case "event": AppLogJob.events(); break;
                case "report": AppLogJob.report(); break;
                case "dyeing": AppLogJob.dyeing(); break;
                case "tasks": UtilsJob.tasks(); break;
                case "named_tasks": UtilsJob.namedTasks(); break;
                case "toast": UtilsJob.toast(); break;
                case "deviceinfo": UtilsJob.deviceInfo(); break;
                case "apk_update": UtilsJob.apkUpdate(); break;
                case "oaid": UtilsJob.oaid(); break;
                case "json_trace": UtilsJob.jsonTrace(); break;
                case "md5": UtilsJob.md5(); break;
                case "lowstorage": UtilsJob.lowStorage(); break;
                default:
                    ExampleLog.say(job + ": no such job");
                    return;
            }
            ShadowLooper.idleMainLooper();
        } catch (Throwable e) {
            ExampleLog.say(job + ": stopped by " + e);
        }
    }

    /**
     * Enable crash capture as the game does, then two Java crashes on game threads and one mistake (init
     * without a context); prints what the game's own handler saw and the crash files written.
     */
    static void crash() throws Exception {
        ICrashService crash = RocketCn.getInstance().getComponent(ICrashService.class);
        // RocketCn.init has installed the crash core's handler: the game's own hands each crash on to it.
        Thread.UncaughtExceptionHandler sdkHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            ExampleLog.callback("crash", 1, "game's own handler got " + e + " from " + t.getName());
            sdkHandler.uncaughtException(t, e);
        });
        Application app = RuntimeEnvironment.getApplication();
        HashMap<String, Integer> plugins = new HashMap<>();
        plugins.put("rocket_game_plugin", 3);
        try {
            crash.init(null, plugins);
        } catch (RuntimeException e) {
            ExampleLog.callback("crash", -1, "init without a context refused: " + e);
        }
        crash.addTags(Collections.singletonMap("scene", "battle"));
        crash.addCustomParams(Collections.singletonMap("role_id", "role-1"));
        crash.init(app, plugins);
        ExampleLog.say("crash: capture enabled: java " + NpthCore.isJavaCrashEnabled() + ", native "
                + NpthCore.isNativeEnabled() + " (no native library here)");
        Thread first = new Thread(() -> {
            throw new IllegalStateException("level 3 boss has no sprite");
        }, "game-render");
        Thread second = new Thread(() -> {
            Object missing = null;
            missing.toString();
        }, "game-net");
        first.start();
        first.join();
        second.start();
        second.join();
        // A caught error and a custom event, as the game reports them; the last report is empty and dropped.
        crash.reportCrash("attempt to index a nil value", "LuaError", "main.lua:12 in function 'spawnBoss'");
        Ensure.ensureNotNull(null, "boss_sprite");
        java.util.concurrent.CountDownLatch posted = new java.util.concurrent.CountDownLatch(1);
        NpthCore.reportEvent("level_failed", Collections.singletonMap("level", "3"),
                Collections.singletonMap("play_ms", "5300"),
                ok -> {
                    ExampleLog.callback("crash", ok ? 0 : -2, "custom event posted: " + ok);
                    posted.countDown();
                });
        NpthCore.reportLog("", "", "");
        posted.await(20, java.util.concurrent.TimeUnit.SECONDS);
        File[] reports = FileDirs.getCrashDir(NpthCore.getApplicationContext()).listFiles();
        java.util.Arrays.sort(reports);
        for (File dir : reports) {
            CrashRecord record = CrashFileUtils.readCrashDir(dir);
            if (record == null) {
                continue;
            }
            JSONObject body = record.getJson();
            JSONObject custom = body.optJSONObject("custom");
            ExampleLog.say("crash: file " + dir.getName() + " -> '" + record.getUploadUrl() + "' | "
                    + body.optString("data").split("\\n")[0] + " " + body.optString("ensure_tag")
                    + body.optString("log_type") + " " + body.optString("error_info") + " | thread " + body.optString("crash_thread_name")
                    + " | filters " + body.optJSONObject("filters") + " | role_id "
                    + (custom == null ? null : custom.optString("role_id")));
        }
    }

    /**
     * Two advertised apps downloaded through TTDownloader from a server the job starts on 127.0.0.1,
     * then one whose file the server does not have; prints the status events and the install intent.
     */
    static void download() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.sun.net.httpserver.HttpServer server =
                com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        for (String name : new String[]{"/puzzle.apk", "/racer.apk"}) {
            byte[] body = new byte[name.length() * 10_000];
            server.createContext(name, exchange -> {
                exchange.sendResponseHeaders(200, body.length);
                try (java.io.OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
        }
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            String[][] apps = {{"21", "/puzzle.apk", "com.example.puzzle"}, {"22", "/racer.apk", "com.example.racer"},
                    {"23", "/gone.apk", "com.example.gone"}};
            for (String[] a : apps) {
                long id = Long.parseLong(a[0]);
                String url = base + a[1];
                boolean[] done = {false};
                com.ss.android.downloadlib.TTDownloader downloader = com.ss.android.downloadlib.TTDownloader.inst(app);
                downloader.bind(app, (int) id, new com.ss.android.download.api.download.DownloadStatusChangeListener() {
                    public void onIdle() {
                        ExampleLog.callback("download", 0, a[2] + " idle");
                    }

                    public void onDownloadStart(com.ss.android.download.api.download.DownloadModel model,
                                                com.ss.android.download.api.download.DownloadController controller) {
                        ExampleLog.callback("download", 0, a[2] + " started");
                    }

                    public void onDownloadActive(com.ss.android.download.api.model.DownloadShortInfo info, int percent) {
                    }

                    public void onDownloadFailed(com.ss.android.download.api.model.DownloadShortInfo info) {
                        ExampleLog.callback("download", -1, a[2] + " failed");
                        done[0] = true;
                    }

                    public void onDownloadFinished(com.ss.android.download.api.model.DownloadShortInfo info) {
                        ExampleLog.callback("download", 0, a[2] + " finished, " + info.currentBytes + " bytes");
                        done[0] = true;
                    }
                }, new com.ss.android.downloadad.api.download.AdDownloadModel(id, url, a[2], a[2]));
                downloader.action(url, id, 2);
                for (int i = 0; i < 400 && !done[0]; i++) {
                    Thread.sleep(25);
                    ShadowLooper.idleMainLooper();
                }
                android.content.Intent install = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
                ExampleLog.say("download: install intent " + (install == null ? "none"
                        : install.getAction() + " " + install.getType() + " " + new File(install.getData().getPath()).getName()));
            }
        } finally {
            server.stop(0);
        }
    }

    /**
     * Two game orders queued through OrderDownloader against an order server the job starts: the
     * ready one is downloaded and its install started, the pending one stays queued; then an order
     * already queued is refused.
     */
    static void order() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.sun.net.httpserver.HttpServer server =
                com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/order/", exchange -> {
            String id = exchange.getRequestURI().getQuery().replace("order_ids=", "");
            try {
                JSONObject order = new JSONObject().put("order_id", id);
                if (id.equals("ready")) {
                    order.put("status", 1).put("enable_download", 1).put("download_model", new JSONObject()
                            .put("id", 41).put("download_url", base + "/ordered.apk").put("package_name", "com.example.ordered"));
                } else {
                    order.put("status", 0).put("next_interval", 60_000);
                }
                byte[] body = new JSONObject().put("code", 0).put("data", new org.json.JSONArray().put(order))
                        .toString().getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                try (java.io.OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } catch (org.json.JSONException e) {
                exchange.sendResponseHeaders(500, -1);
            }
        });
        server.createContext("/ordered.apk", exchange -> {
            byte[] body = new byte[40_000];
            exchange.sendResponseHeaders(200, body.length);
            try (java.io.OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            com.ss.android.downloadlib.TTDownloader downloader = com.ss.android.downloadlib.TTDownloader.inst(app);
            // The host gives the download library its HTTP client for order queries.
            com.ss.android.downloadlib.addownload.GlobalInfo.setDownloadNetworkFactory((method, url, params, callback) -> {
                try {
                    java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                            new java.net.URL(url + "?order_ids=" + params.get("order_ids")).openConnection();
                    c.setRequestMethod(method);
                    try (java.io.InputStream in = c.getInputStream()) {
                        callback.onResponse(new String(in.readAllBytes(), "UTF-8"));
                    }
                } catch (Exception e) {
                    callback.onError(e);
                }
            });
            com.ss.android.downloadlib.OrderDownloader orders = downloader.getOrderDownloader();
            for (String id : new String[]{"ready", "pending", "ready"}) {
                com.ss.android.downloadlib.addownload.model.OrderItem item = new com.ss.android.downloadlib.addownload.model.OrderItem();
                item.bizType = "game";
                item.orderId = id;
                item.orderUrl = base + "/order/" + id;
                ExampleLog.callback("order", 0, "addOrder " + id + " -> " + orders.addOrder(item));
            }
            orders.start();
            android.content.Intent install = null;
            for (int i = 0; i < 400 && install == null; i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
                install = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
            }
            ExampleLog.say("order: install intent " + (install == null ? "none"
                    : install.getAction() + " " + new File(install.getData().getPath()).getName()));
            ExampleLog.say("order: still queued " + new java.util.TreeSet<>(
                    app.getSharedPreferences("sp_order_download", 0).getAll().keySet()));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Opens a page of the servers' stand-in through IWebViewService.showWebView, shows the started page screen,
     * prints its title bar, buttons and the url its WebView loaded (Robolectric's WebView fetches and draws
     * nothing), saves it.
     */
    static void web() throws Exception {
        IWebViewService web = RocketCn.getInstance().getComponent(IWebViewService.class);
        if (web == null) {
            ExampleLog.callback("web", -1, "getComponent(IWebViewService) gave null");
            return;
        }
        Activity game = gameActivity();
        String url = System.getProperty("rocket.server") + "/web/notice.html?hide_nav_bar=0";
        web.showWebView(game, "Notice", url);
        Intent started = Shadows.shadowOf(game).getNextStartedActivity();
        ExampleLog.say("web: started " + (started == null ? null : started.getComponent().getClassName()));
        if (started == null) {
            return;
        }
        Activity page = Robolectric.buildActivity(ByteWebActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        View root = page.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        TextView title = page.findViewById(game_sdk.packers.rocket_sdk.R.id.tv_title);
        ExampleLog.say("web: title bar \"" + (title == null ? null : title.getText()) + "\", buttons "
                + shown(page, "back", game_sdk.packers.rocket_sdk.R.id.btn_back)
                + shown(page, "forward", game_sdk.packers.rocket_sdk.R.id.btn_forward)
                + shown(page, "refresh", game_sdk.packers.rocket_sdk.R.id.btn_refresh)
                + shown(page, "close", game_sdk.packers.rocket_sdk.R.id.btn_close));
        ViewGroup pageRoot = page.findViewById(game_sdk.packers.rocket_sdk.R.id.web_root);
        for (int i = 0; i < pageRoot.getChildCount(); i++) {
            if (pageRoot.getChildAt(i) instanceof WebView) {
                WebView webView = (WebView) pageRoot.getChildAt(i);
                ExampleLog.say("web: WebView loaded " + Shadows.shadowOf(webView).getLastLoadedUrl());
            }
        }
        screenshot(page, "web");
        // a second page, then the mistake: a url that is not one
        web.showWebView(game, "Events", System.getProperty("rocket.server") + "/web/events.html");
        started = Shadows.shadowOf(game).getNextStartedActivity();
        ExampleLog.say("web: second page " + (started == null ? null : started.getComponent().getShortClassName() + " "
                + started.getExtras()));
        ShadowToast.reset();
        web.showWebView(game, "Bad", "not a url");
        ExampleLog.callback("web", Shadows.shadowOf(game).getNextStartedActivity() == null ? -1 : 0,
                "'not a url': toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
    }

    static String shown(Activity activity, String name, int id) {
        View view = activity.findViewById(id);
        return name + "=" + (view == null ? "missing " : view.getVisibility() == View.VISIBLE ? "shown " : "hidden ");
    }

    /** Opens the gallery as a game does, shows the started screen until its images are in, saves it. */
    static void gallery(String name, int index, Uri... images) throws Exception {
        gallery(name, index, false, images);
    }

    static void gallery(String name, int index, boolean longPress, Uri... images) throws Exception {
        Activity game = gameActivity();
        new ImageGalleryLauncher().openGallery(game, Arrays.asList(images), index);
        Intent started = Shadows.shadowOf(game).getNextStartedActivity();
        ExampleLog.say(name + ": started " + (started == null ? null : started.getComponent().getShortClassName())
                + " at index " + (started == null ? null : started.getIntExtra("index", -1)));
        if (started == null) {
            return;
        }
        GalleryViewPagerActivity gallery = Robolectric.buildActivity(GalleryViewPagerActivity.class, started)
                .setup().get();
        // Glide decodes on its own threads and posts the result back to the main thread.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        View root = gallery.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        TextView title = gallery.findViewById(game_sdk.packers.rocket_sdk.R.id.page_title);
        ExampleLog.say(name + ": page title \"" + title.getText() + "\" ("
                + (title.getVisibility() == View.VISIBLE ? "shown" : "hidden") + ")");
        screenshot(gallery, name);
        if (longPress) {
            longPress(name, gallery);
        } else {
            save(name, gallery);
        }
    }

    /** Long-presses the page shown; saves the dialog that opens as NAME_dialog.png and presses its "Save image". */
    static void longPress(String name, Activity gallery) throws Exception {
        ViewGroup pager = gallery.findViewById(game_sdk.packers.rocket_sdk.R.id.view_pager);
        View image = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                image = pager.getChildAt(i).findViewById(game_sdk.packers.rocket_sdk.R.id.image_view);
            }
        }
        long down = SystemClock.uptimeMillis();
        float x = image.getWidth() / 2f;
        float y = image.getHeight() / 2f;
        image.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        image.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ExampleLog.say(name + ": long press opened " + (dialog == null ? null : dialog.getClass().getSimpleName())
                + (dialog != null && dialog.isShowing() ? " (showing)" : ""));
        if (dialog == null) {
            return;
        }
        View root = dialog.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + "_dialog.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ExampleLog.say(name + ": dialog saved to " + file);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowToast.reset();
        dialog.findViewById(game_sdk.packers.rocket_sdk.R.id.tv_save_image).performClick();
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ExampleLog.say(name + ": dialog " + (dialog.isShowing() ? "still shown" : "closed") + ", save toast \""
                + ShadowToast.getTextOfLatestToast() + "\"");
    }

    /** Presses the viewer's "Save image" with storage allowed; reports the toast and the album's files. */
    static void save(String name, Activity gallery) throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowToast.reset();
        gallery.findViewById(game_sdk.packers.rocket_sdk.R.id.save_image).performClick();
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ExampleLog.say(name + ": save toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        List<String> saved = new ArrayList<>();
        File[] entries = album.listFiles();
        for (File entry : entries == null ? new File[0] : entries) {
            String[] names = entry.isDirectory() ? entry.list() : new String[] {""};
            for (String file : names == null ? new String[0] : names) {
                File image = file.isEmpty() ? entry : new File(entry, file);
                saved.add(album.toURI().relativize(image.toURI()) + " (" + image.length() + " bytes)");
            }
        }
        ExampleLog.say(name + ": album holds " + saved);
    }

    /** A PNG of one colour with a white band, written to the cache folder. */
    static Uri image(String fileName, int color, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        Paint paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        canvas.drawRect(0, height * 0.4f, width, height * 0.6f, paint);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** One order paid as the game pays it; prints the RocketPayResult the game gets. */
    static void pay(String job, String productId, long amount) throws InterruptedException {
        UnionPayInfo info = new UnionPayInfo();
        info.setProductId(productId);
        info.setAmount(amount);
        info.setCurrency("CNY");
        info.setRoleId("role-1");
        info.setServerId("server-1");
        int before = ExampleLog.LINES.size();
        RocketCn.getInstance().unionPay(gameActivity(), info, new IPayCallback<RocketPayResult>() {
            @Override
            public void onSuccess(RocketPayResult result) {
                ExampleLog.callback(job, result.getSdkCode(), result.toString());
            }

            @Override
            public void onFailed(RocketPayResult result) {
                ExampleLog.callback(job, result.getSdkCode(), result.toString());
            }
        });
        for (int i = 0; i < 200 && ExampleLog.LINES.size() == before; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** Runs the main looper until JOB's callback has been printed since the job began, for up to ten seconds. */
    public static void awaitCallback(String job) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            int since = Math.max(0, ExampleLog.LINES.lastIndexOf("== " + job));
            if (ExampleLog.LINES.subList(since, ExampleLog.LINES.size()).stream().anyMatch(l -> l.startsWith(job + ": code="))) {
                return;
            }
            Thread.sleep(50);
        }
        ExampleLog.say(job + ": no callback arrived");
    }

    static Activity gameActivity() {
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** Saves what the activity shows as target/screens/NAME.png. */
    static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ExampleLog.say(name + ": screen saved to " + file);
    }
}
