package com.example.rocketgame;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bytedance.ralrino.framework.module.spi.ServiceManager;
import com.bytedance.ralrino.module.crash.api.ICrashService;
import com.bytedance.ralrino.module.abtest.api.IABTestService;
import com.bytedance.ralrino.rocketapi.RocketCn;
import com.bytedance.ralrino.rocketapi.account.IAccountCallback;
import com.bytedance.ralrino.rocketapi.account.UserInfoResult;
import com.bytedance.ralrino.rocketapi.pay.IPayCallback;
import com.bytedance.ralrino.rocketapi.pay.RocketPayResult;
import com.bytedance.ralrino.rocketapi.pay.UnionPayInfo;

import com.ralrino.CrashFileUtils;
import com.ralrino.CrashRecord;
import com.ralrino.CrashType;
import com.ralrino.FileDirs;
import com.ralrino.InitParams;
import com.ralrino.NpthCore;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;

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
                    ShadowLooper.idleMainLooper();
                    if (!ExampleLog.LINES.stream().anyMatch(l -> l.startsWith("init:"))) {
                        ExampleLog.say("init: no callback arrived");
                    }
                    break;
                case "login":
                    RocketCn.getInstance().login(gameActivity(), new IAccountCallback<UserInfoResult>() {
                        @Override
                        public void onSuccess(UserInfoResult result) {
                            ExampleLog.callback("login", 0, String.valueOf(result));
                        }

                        @Override
                        public void onFailed(UserInfoResult result) {
                            ExampleLog.callback("login", -1, String.valueOf(result));
                        }
                    });
                    break;
                case "pay":
                    UnionPayInfo info = new UnionPayInfo();
                    info.setProductId("gem_60");
                    info.setAmount(600);
                    info.setCurrency("CNY");
                    info.setRoleId("role-1");
                    info.setServerId("server-1");
                    RocketCn.getInstance().unionPay(gameActivity(), info, new IPayCallback<RocketPayResult>() {
                        @Override
                        public void onSuccess(RocketPayResult result) {
                            ExampleLog.callback("pay", result.getSdkCode(), result.getSdkMessage());
                        }

                        @Override
                        public void onFailed(RocketPayResult result) {
                            ExampleLog.callback("pay", result.getSdkCode(), result.getSdkMessage());
                        }
                    });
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
                    abTest.registerExperiment("exp_button_color", "colour of the buy button", "red", "blue");
                    abTest.registerExperiment("exp_daily_reward", "gems of the daily reward", "200", "100");
                    for (String key : new String[]{"exp_button_color", "exp_daily_reward", "exp_not_registered"}) {
                        ExampleLog.callback("abtest", 0, key + "=" + abTest.getExperimentValue(key));
                    }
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
                    break;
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
        if (crash == null) {
            // No IRocketCnApi (its channel is not built yet): the service table the channel uses.
            ExampleLog.say("crash: RocketCn.getComponent gave null; ServiceManager is asked");
            try {
                crash = ServiceManager.get().getService(ICrashService.class);
            } catch (Throwable e) {
                ExampleLog.say("crash: ServiceManager: " + e);
            }
        }
        Thread.setDefaultUncaughtExceptionHandler((t, e) ->
                ExampleLog.callback("crash", 1, "game's own handler got " + e + " from " + t.getName()));
        Application app = RuntimeEnvironment.getApplication();
        HashMap<String, Integer> plugins = new HashMap<>();
        plugins.put("rocket_game_plugin", 3);
        if (crash != null) {
            try {
                crash.init(null, plugins);
            } catch (RuntimeException e) {
                ExampleLog.callback("crash", -1, "init without a context refused: " + e);
            }
            crash.addTags(Collections.singletonMap("scene", "battle"));
            crash.addCustomParams(Collections.singletonMap("role_id", "role-1"));
            crash.init(app, plugins);
        } else {
            // The calls CrashService.init makes, on the crash core itself.
            ExampleLog.say("crash: no ICrashService built; the crash core is called as CrashService does");
            try {
                NpthCore.initWithFlags(null, GAME_USER, true, true, true);
            } catch (RuntimeException e) {
                ExampleLog.callback("crash", -1, "init without a context refused: " + e);
            }
            NpthCore.addTags(Collections.singletonMap("scene", "battle"));
            NpthCore.addDataProvider(type -> Collections.singletonMap("role_id", "role-1"), CrashType.ALL);
            NpthCore.initWithFlags(app, GAME_USER, true, true, true);
        }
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
        Thread.sleep(500);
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
                    + body.optString("data").split("\\n")[0] + " | thread " + body.optString("crash_thread_name")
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

    /** Who the game says its player is, as AppLog would tell the crash service. */
    static final InitParams GAME_USER = new InitParams() {
        @Override
        public java.util.List<String> getUserTags() {
            return null;
        }

        @Override
        public java.util.Map<String, Integer> getUserProperties() {
            return null;
        }

        @Override
        public long getUserId() {
            return 10001;
        }

        @Override
        public String getDeviceId() {
            return "example-device";
        }

        @Override
        public java.util.Map<String, Object> getCommonParams() {
            return Collections.singletonMap("aid", (Object) "1128");
        }

        @Override
        public String getSessionId() {
            return "example-session";
        }
    };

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
