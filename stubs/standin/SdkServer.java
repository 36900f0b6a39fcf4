// Stand-in for the SDK's servers (config, settings, log, monitor, crash upload, token, plugin config, gift
// codes), which cannot be had here. It listens on 127.0.0.1 at a free port; start() sets the system property
// "rocket.server" to its address, and the network layer's stand-in (UrlConnectionClient) then sends every
// request there. Each answer is computed from the request; a path it does not know gets 404.
package standin;

import com.bytedance.retrofit2.Retrofit;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class SdkServer {
    public static final String SERVER_PROPERTY = "rocket.server";

    /** One request as the server saw it. */
    public static final class Exchange {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> query;
        public final String body;
        public final int status;

        Exchange(String method, String host, String path, Map<String, String> query, String body, int status) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.body = body;
            this.status = status;
        }

        @Override
        public String toString() {
            return method + " " + host + path + " -> " + status;
        }
    }

    public static final String WS_PROPERTY = "rocket.ws";
    private static final String WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private static HttpServer server;
    private static ServerSocket wsServer;
    private static final List<Socket> WS_CLIENTS = Collections.synchronizedList(new ArrayList<Socket>());
    private static final List<Exchange> EXCHANGES = Collections.synchronizedList(new ArrayList<Exchange>());
    private static final Set<String> USED_CDKEYS = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private static final Map<Long, JSONObject> USERS = new ConcurrentHashMap<>();
    private static final Map<String, String> EXPERIMENTS = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<>();
    private static volatile boolean paid;
    private static final Map<String, byte[]> PATCH_FILES = new ConcurrentHashMap<>();
    private static final List<JSONObject> PATCHES = Collections.synchronizedList(new ArrayList<JSONObject>());
    private static final Map<String, Integer> PLUGIN_UPDATES = new ConcurrentHashMap<>();
    private static final List<JSONObject> COMMANDS = Collections.synchronizedList(new ArrayList<JSONObject>());

    private SdkServer() {
    }

    /** Makes billing answer paid (true) or unpaid (false, the default); for tests only. */
    public static void setPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    /**
     * Puts a patch file on the hot-patch list (path /api/plugin/config/v3), downloadable at /hotfix/patches/<name>
     * and advertised with the given digest (null: the file's own MD5); for jobs and tests.
     */
    public static void publishPatch(String name, byte[] bytes, int versionCode, String advertisedMd5) {
        PATCH_FILES.put(name, bytes);
        try {
            PATCHES.add(new JSONObject().put("url", "https://hotfix.example/hotfix/patches/" + name)
                    .put("md5", advertisedMd5 != null ? advertisedMd5 : md5(bytes)).put("versioncode", versionCode)
                    .put("offline", false));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final Map<String, byte[]> PLUGIN_FILES = new ConcurrentHashMap<>();
    private static final List<JSONObject> PLUGINS = Collections.synchronizedList(new ArrayList<JSONObject>());

    /**
     * Puts a plugin package on the plugin-config list (path /api/plugin/config/v2, key "plugin"), downloadable at
     * /plugins/<name> and advertised with the given digest (null: the file's own MD5); download type 3 is deferred
     * (pre-download); for jobs and tests.
     */
    public static void publishPlugin(String name, byte[] bytes, String packageName, int versionCode, int downloadType,
                                     String advertisedMd5) {
        PLUGIN_FILES.put(name, bytes);
        try {
            PLUGINS.add(new JSONObject().put("packagename", packageName).put("versioncode", versionCode)
                    .put("url", "https://plugin-config.example/plugins/" + name)
                    .put("md5", advertisedMd5 != null ? advertisedMd5 : md5(bytes)).put("download_type", downloadType));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Empties the plugin-config list. */
    public static void clearPlugins() {
        PLUGINS.clear();
        PLUGIN_FILES.clear();
    }

    /** Empties the hot-patch list. */
    public static void clearPatches() {
        PATCHES.clear();
        PATCH_FILES.clear();
    }

    /** Files received on the file upload path, by file name. */
    public static final Map<String, byte[]> UPLOADED_FILES = new ConcurrentHashMap<>();

    public static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Offers a newer version of a plugin (code 0 withdraws it): the settings then carry it in
     * update_plugin_list, with the hint the update notice shows; for tests only.
     */
    public static void offerPluginUpdate(String packageName, int pluginCode) {
        if (pluginCode == 0) {
            PLUGIN_UPDATES.remove(packageName);
        } else {
            PLUGIN_UPDATES.put(packageName, pluginCode);
        }
    }

    /**
     * Puts an experiment's value in the settings a signed-in user fetches (null withdraws it); for tests and
     * the example only.
     */
    public static void putExperiment(String key, String value) {
        if (value == null) {
            EXPERIMENTS.remove(key);
        } else {
            EXPERIMENTS.put(key, value);
        }
    }

    /** A signed-in user (one with a user id) is in the experiments; one signed out gets the settings alone. */
    private static JSONObject experiments(JSONObject settings, String userId) throws JSONException {
        if (!userId.isEmpty()) {
            for (Map.Entry<String, String> e : EXPERIMENTS.entrySet()) {
                settings.put(e.getKey(), e.getValue());
            }
        }
        return settings;
    }

    private static JSONObject hostSettings() throws JSONException {
        JSONObject settings = new JSONObject();
        // the hosts whose pages may call the JS bridge: the stand-in's own pages
        settings.put("webview_config", new JSONObject().put("safe_domain", new JSONArray().put("127.0.0.1")));
        // the pay channels an order may use (Alipay 1, WeChat 2), and where players reach customer service
        settings.put("pay_config", new JSONObject().put("pay_config", new JSONObject().put("use_new_pay", 1)
                .put("available_pay_channel", new JSONArray()
                        .put(new JSONObject().put("pay_channel", 1).put("pay_subway", 1))
                        .put(new JSONObject().put("pay_channel", 2).put("pay_subway", 3)))));
        settings.put("customer_service_config", new JSONObject().put("contract_email", "support@game.example")
                .put("contact_phone", "400-000-0000").put("red_dot_update_internal_time", 300));
        if (!PLUGIN_UPDATES.isEmpty()) {
            JSONArray list = new JSONArray();
            for (Map.Entry<String, Integer> e : PLUGIN_UPDATES.entrySet()) {
                list.put(new JSONObject().put("package_name", e.getKey()).put("plugin_code", e.getValue()));
            }
            settings.put("update_plugin_list", list).put("plugin_update_hints", "plugin_update,"
                    + PLUGIN_UPDATES.size() + " game module(s) updated,Quit and restart the game to finish the update");
        }
        return settings;
    }

    /**
     * Queues a cloud command (type, params as JSON text) for the next get_command; returns its id.
     */
    public static String addCommand(String type, String params) {
        String id = "cmd-" + (COMMANDS.size() + EXCHANGES.size()) + "-" + System.nanoTime() % 100000;
        try {
            COMMANDS.add(new JSONObject().put("command_id", id).put("type", type).put("params", params)
                    .put("send_time", System.currentTimeMillis() / 1000));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return id;
    }

    private static boolean signedIn(String token) {
        for (JSONObject user : USERS.values()) {
            if (!token.isEmpty() && token.equals(user.optString("token"))) {
                return true;
            }
        }
        return false;
    }

    /** Starts the server once and points the SDK at it; returns its address (http://127.0.0.1:port). */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException("cannot open the stand-in server", e);
            }
            server.createContext("/", SdkServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "SdkServer");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
            startWebSockets();
        }
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(SERVER_PROPERTY, address);
        return address;
    }

    public static synchronized void stop() {
        paid = false;
        PLUGIN_UPDATES.clear();
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty(SERVER_PROPERTY);
            dropWebSockets();
            try {
                wsServer.close();
            } catch (IOException ignored) {
            }
            wsServer = null;
            System.clearProperty(WS_PROPERTY);
        }
    }

    /** The requests served so far, oldest first. */
    public static List<Exchange> exchanges() {
        synchronized (EXCHANGES) {
            return new ArrayList<>(EXCHANGES);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String host = exchange.getRequestHeaders().getFirst("X-Rocket-Host");
        if (host == null) {
            host = exchange.getRequestHeaders().getFirst("Host");
        }
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        byte[] bodyBytes = Retrofit.readAll(exchange.getRequestBody());
        String body = new String(bodyBytes, StandardCharsets.UTF_8);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> form = contentType != null && contentType.startsWith("application/x-www-form-urlencoded")
                ? parseForm(body) : Collections.<String, String>emptyMap();
        if (path.startsWith("/plugins/") || path.startsWith("/hotfix/patches/")) {
            byte[] file = path.startsWith("/plugins/") ? PLUGIN_FILES.get(path.substring("/plugins/".length()))
                    : PATCH_FILES.get(path.substring("/hotfix/patches/".length()));
            EXCHANGES.add(new Exchange(method, host, path, query, body, file == null ? 404 : 200));
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            try (OutputStream os = exchange.getResponseBody()) {
                if (file != null) {
                    os.write(file);
                }
            }
            return;
        }
        if (path.endsWith("/file_report/upload") && "POST".equals(method)) {
            // The file upload path: the bytes (un-gzipped when sent so) are stored under their file name and
            // the answer gives their size and MD5.
            byte[] file = bodyBytes;
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                file = Retrofit.readAll(new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(bodyBytes)));
            }
            String name = query.containsKey("file_name") ? query.get("file_name") : "upload";
            UPLOADED_FILES.put(name, file);
            int uploadStatus = file.length == 0 ? 400 : 200;
            String uploadAnswer;
            try {
                uploadAnswer = new JSONObject().put("message", uploadStatus == 200 ? "success" : "empty file")
                        .put("file_name", name).put("size", file.length).put("md5", md5(file)).toString();
            } catch (JSONException e) {
                throw new IOException(e);
            }
            EXCHANGES.add(new Exchange(method, host, path, query, "<" + file.length + " bytes>", uploadStatus));
            byte[] out = uploadAnswer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(uploadStatus, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
            return;
        }
        int status = 200;
        JSONObject answer;
        try {
            answer = answer(method, path, query, form, body, exchange);
            if (answer == null) {
                status = 404;
                answer = new JSONObject().put("message", "no such path: " + path);
            }
        } catch (JSONException e) {
            status = 400;
            answer = new JSONObject();
            try {
                answer.put("message", "bad request: " + e.getMessage());
            } catch (JSONException ignored) {
            }
        }
        EXCHANGES.add(new Exchange(method, host, path, query, body, status));
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("X-TT-LOGID", sha1(method + path + System.nanoTime()).substring(0, 20));
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static JSONObject answer(String method, String path, Map<String, String> query, Map<String, String> form,
            String body, HttpExchange exchange) throws JSONException {
        String p = path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
        Map<String, String> params = new LinkedHashMap<>(query);
        params.putAll(form);
        if (p.endsWith("/gsdk/usdk/account/request_cloud")) {
            return ok(cloudConfig(params));
        }
        if (p.endsWith("/get_domains/v4")) {
            // The network config: token and cookie sharing for the SDK's hosts, Cronet kept off (an
            // open Cronet route would take over the config refresh, and there is no Cronet here);
            // a device whose abi is unknown gets no HttpDNS, and a refresh forced by the client
            // asks for a short delay window.
            String abi = value(params, "abi");
            boolean force = "1".equals(value(params, "force"));
            return ok(new JSONObject()
                    .put("ttnet_token_enabled", 1)
                    .put("ttnet_token_api", new JSONArray().put("/gsdk/").toString())
                    .put("share_cookie_host_list", "gamesdk.example,sdk-api.example")
                    .put("chromium_open", 0)
                    .put("http_dns_enabled", abi.isEmpty() ? 0 : 1)
                    .put("request_random_delay_apis", force ? "/gsdk/pay" : "")
                    .put("request_max_delay_time", force ? 50 : 600000)
                    .put("request_delay_time_range", force ? "00:00,23:59" : ""));
        }
        if (p.endsWith("/gsdk/misc/emulator_status")) {
            // A device is an emulator when the common params name an emulator model.
            String model = value(params, "device_model").toLowerCase();
            boolean emulator = model.contains("sdk_gphone") || model.contains("emulator") || model.contains("robolectric");
            return ok(new JSONObject().put("is_emulator", emulator));
        }
        if (p.endsWith("/usdk/dyeing/get_dyeing_info")) {
            String channel = value(params, "channel_op");
            return ok(new JSONObject()
                    .put("is_official", channel.isEmpty() || "bsdk".equals(channel))
                    .put("game_platform_from_source", channel)
                    .put("game_platform_from_group_id", value(params, "aid")));
        }
        if (p.endsWith("/service/settings/v3")) {
            return new JSONObject().put("message", "success").put("data", new JSONObject()
                    .put("settings", experiments(hostSettings(), value(params, "user_unique_id")))
                    .put("vid_info", new JSONObject())
                    .put("ctx_infos", sha1(value(params, "device_id") + value(params, "aid")))
                    .put("settings_time", System.currentTimeMillis() / 1000));
        }
        if (p.endsWith("/service/2/event_verify")) {
            // The event check: an event named by a registered device is taken for verification.
            JSONObject check = body.startsWith("{") ? new JSONObject(body) : new JSONObject();
            String did = check.optString("device_id", "");
            boolean known = !did.isEmpty() && !"0".equals(did) && !check.optString("event", "").isEmpty();
            return new JSONObject().put("magic_tag", "ss_app_log").put("message", known ? "success" : "no device id or event")
                    .put("event", check.optString("event", "")).put("verified", known);
        }
        if (p.endsWith("/service/2/device_register") || p.endsWith("/service/2/app_log_config")) {
            // The ids are derived from what identifies the device in the request, so they are stable.
            String seed = value(params, "openudid") + value(params, "aid") + body;
            long deviceId = positiveLong(sha1("did" + seed));
            long installId = positiveLong(sha1("iid" + seed + value(params, "app_version")));
            return new JSONObject().put("magic_tag", "ss_app_log").put("message", "success")
                    .put("server_time", System.currentTimeMillis() / 1000)
                    .put("device_id", deviceId).put("install_id", installId)
                    .put("device_id_str", String.valueOf(deviceId)).put("install_id_str", String.valueOf(installId))
                    .put("new_user", 0);
        }
        if (p.endsWith("/service/2/app_alert_check")) {
            // Activation: the device named in the header is activated once it has a device id.
            JSONObject header = body.startsWith("{") ? new JSONObject(body).optJSONObject("header") : null;
            String did = header == null ? "" : header.optString("device_id", "");
            boolean known = !did.isEmpty() && !"0".equals(did);
            return new JSONObject().put("magic_tag", "ss_app_log").put("message", known ? "success" : "no device id")
                    .put("device_id", did).put("activated", known);
        }
        if (p.contains("/service/2/app_log") || p.contains("/monitor/collect") || p.contains("/file_report/upload")
                || p.contains("/file_report/report")) {
            return new JSONObject().put("magic_tag", "ss_app_log").put("message", "success")
                    .put("result", "success").put("received", body.length());
        }
        if (p.endsWith("/cloudcontrol/get_command")) {
            // the queued commands are handed out once
            JSONArray commands = new JSONArray();
            synchronized (COMMANDS) {
                for (JSONObject command : COMMANDS) {
                    commands.put(command.toString());
                }
                COMMANDS.clear();
            }
            return ok(new JSONObject().put("commands", commands));
        }
        if (p.endsWith("/cloudcontrol/upload_result")) {
            JSONObject result = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            return ok(new JSONObject().put("command_id", result.optString("command_id")));
        }
        if (p.endsWith("/monitor/appmonitor/v2/settings")) {
            return new JSONObject().put("message", "success").put("data", new JSONObject()
                    .put("general", new JSONObject().put("slardar_api_settings", new JSONObject()))
                    .put("fetch_setting_interval", 3600));
        }
        if (p.endsWith("/api/plugin/config/v2")) {
            // The plugins published with publishPlugin (key "plugin"); no other plugin updates are offered.
            return new JSONObject().put("message", "success").put("data", new JSONObject()
                    .put("plugins", new JSONArray()).put("plugin", new JSONArray(PLUGINS)).put("device_id", value(params, "device_id")));
        }
        if (p.endsWith("/api/plugin/config/v3")) {
            // The hot patches published with publishPatch, in the order they were published.
            JSONArray patches = new JSONArray();
            synchronized (PATCHES) {
                for (JSONObject patch : PATCHES) {
                    patches.put(patch);
                }
            }
            return new JSONObject().put("message", "success").put("data", new JSONObject().put("patch", patches));
        }
        if (p.endsWith("/passport/token/beat") || p.endsWith("/passport/token/change")) {
            String token = exchange.getRequestHeaders().getFirst("X-Tt-Token");
            if (p.endsWith("/change") || token == null || token.isEmpty()) {
                token = "00" + sha1("token" + value(params, "device_id") + System.nanoTime()).substring(0, 32);
            }
            exchange.getResponseHeaders().set("X-Tt-Token", token);
            exchange.getResponseHeaders().set("X-Tt-Token-Sign", "ts.1." + sha1("sign" + token));
            return new JSONObject().put("message", "success").put("data", new JSONObject());
        }
        if (p.endsWith("/passport/user/logout")) {
            return new JSONObject().put("message", "success").put("data", new JSONObject()
                    .put("logout_from", value(params, "logout_from")));
        }
        if (p.endsWith("/gsdk/account/login")) {
            // The visitor account belongs to the device: the same device id signs in as the same user.
            String did = value(params, "device_id");
            if (did.isEmpty()) {
                return new JSONObject().put("code", -1).put("message", "device_id is required");
            }
            // Only the visitor signs in here; the other login types need their own sign-in services.
            String loginType = value(params, "login_type");
            if (!loginType.isEmpty() && !loginType.equals("visitor")) {
                return new JSONObject().put("code", -2).put("message", loginType + " sign-in is not available");
            }
            long userId = positiveLong(sha1("user" + did)) % 1000000000L;
            String token = sha1("token" + did + System.nanoTime());
            JSONObject user = USERS.containsKey(userId) ? USERS.get(userId) : new JSONObject()
                    .put("userId", userId).put("userType", 1).put("isVerified", false).put("ageType", 0);
            user.put("token", token).put("loginTime", System.currentTimeMillis() / 1000);
            USERS.put(userId, user);
            return new JSONObject().put("code", 0).put("message", "success").put("data", user);
        }
        if (p.endsWith("/gsdk/account/real_name_verify")) {
            // The age comes from the birth date in an 18-digit id number (characters 7 to 14).
            String id = value(params, "id_number");
            String userId = value(params, "user_id");
            JSONObject user = userId.matches("\\d+") ? USERS.get(Long.parseLong(userId)) : null;
            if (user == null || !value(params, "token").equals(user.optString("token"))) {
                return new JSONObject().put("code", -1).put("message", "not login");
            }
            if (value(params, "real_name").isEmpty() || !id.matches("\\d{17}[\\dXx]")) {
                return new JSONObject().put("code", -2).put("message", "real name and an 18-character id number are required");
            }
            java.time.LocalDate birth = java.time.LocalDate.parse(id.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            int age = java.time.Period.between(birth, java.time.LocalDate.now()).getYears();
            user.put("isVerified", true).put("age", age).put("ageType", age >= 60 ? 1 : age < 18 ? 2 : 3);
            return new JSONObject().put("code", 0).put("message", "success").put("data", user);
        }
        if (p.endsWith("/gsdk/pay/create_order")) {
            // An order needs a signed-in user: the token must be the one the login path gave.
            String userId = value(params, "user_id");
            JSONObject user = userId.matches("\\d+") ? USERS.get(Long.parseLong(userId)) : null;
            if (user == null || !value(params, "access_token").equals(user.optString("token"))) {
                return new JSONObject().put("code", -1).put("message", "not login");
            }
            String orderId = sha1("order" + userId + value(params, "product_id") + System.nanoTime()).substring(0, 24);
            ORDERS.put(orderId, new JSONObject(params));
            return new JSONObject().put("code", 0).put("message", "success")
                    .put("data", new JSONObject().put("order_id", orderId).put("amount", value(params, "amount")));
        }
        if (p.endsWith("/gsdk/pay/billing")) {
            // Billing is not rebuilt: an order stays unpaid unless a test has called setPaid(true).
            if (!ORDERS.containsKey(value(params, "order_id"))) {
                return new JSONObject().put("code", 4).put("message", "no such order");
            }
            return paid ? new JSONObject().put("code", 0).put("message", "paid")
                    : new JSONObject().put("code", 2).put("message", "unpaid");
        }
        if (p.contains("/game/cdkey/api/use/")) {
            String cdkey = value(params, "cdkey");
            if (cdkey.isEmpty() || value(params, "access_token").isEmpty()) {
                return new JSONObject().put("code", -1).put("message", "cdkey and access_token are required");
            }
            if (!signedIn(value(params, "access_token"))) {
                return new JSONObject().put("code", -3).put("message", "not login");
            }
            if (!USED_CDKEYS.add(cdkey)) {
                return new JSONObject().put("code", -2).put("message", "cdkey already used");
            }
            return new JSONObject().put("code", 0).put("message", "success");
        }
        if (p.matches(".*/act/[^/]+/process/exec")) {
            // A gift process gives its reward once per user and role: one item named after the activity.
            JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            if (!signedIn(request.optString("access_token"))) {
                return new JSONObject().put("code", -3).put("message", "not login");
            }
            String processId = request.optString("process_id");
            boolean first = USED_CDKEYS.add(request.optString("activity_id") + "/" + processId + "/"
                    + request.optString("access_token") + "/" + request.optString("role_id"));
            JSONObject process = new JSONObject().put("process_id", processId).put("isActive", first)
                    .put("code", first ? 0 : 1).put("msg", first ? "success" : "already received")
                    .put("progress", new JSONObject().put("current", 1).put("target", 1));
            JSONArray items = new JSONArray();
            if (first) {
                items.put(new JSONObject().put("id", request.optString("activity_id") + "_gift").put("type", "item")
                        .put("num", 1 + Math.abs(processId.hashCode()) % 5));
            }
            return new JSONObject().put("code", 0).put("message", "success").put("data", new JSONObject()
                    .put("process", process).put("rewards", new JSONObject().put("items", items)));
        }
        if (p.matches(".*/gsdk/resource/[^/]+")) {
            // Game resource packs pack_1 .. pack_9, n KiB each, their bytes derived from the name.
            String name = p.substring(p.lastIndexOf('/') + 1);
            if (!name.matches("pack_[1-9]")) {
                return null;
            }
            byte[] data = new byte[1024 * (name.charAt(5) - '0')];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) (name.hashCode() + i * 31);
            }
            return ok(new JSONObject().put("name", name).put("size", data.length).put("sha1", hex(sha1Bytes(data)))
                    .put("data", Base64.getEncoder().encodeToString(data)));
        }
        if (p.endsWith("/location/sdk/get_location")) {
            return locate(body.isEmpty() ? new JSONObject() : new JSONObject(body));
        }
        if (p.endsWith("/location/sdk/upload_region")) {
            return ok(new JSONObject().put("received", body.isEmpty() ? new JSONObject() : new JSONObject(body)));
        }
        if (p.endsWith("/location/sdk/upload_location")) {
            return ok(new JSONObject().put("received", body.isEmpty() ? new JSONObject() : new JSONObject(body)));
        }
        if (p.endsWith("/api/red_packet/build_relation")) {
            // The signed-in user is related to the campaign of an invitation code "C" and 6 to 10 digits.
            if (!signedIn(value(params, "access_token"))) {
                return new JSONObject().put("code", -1).put("message", "not login");
            }
            return value(params, "invitation_number").matches("C[0-9]{6,10}")
                    ? new JSONObject().put("code", 0).put("message", "success")
                    : new JSONObject().put("code", -2).put("message", "no such invitation");
        }
        return null;
    }

    /**
     * The message channel's server: WebSocket (RFC 6455) on its own port, set as "rocket.ws". The
     * handshake needs a device_id; each text frame is a message (JSON: seq_id, service, method, headers,
     * payload in base64), answered on the same seq_id with an "ack" header and the payload's size and
     * SHA-1, or with an "error" header when a field the channel needs is missing.
     */
    private static void startWebSockets() {
        try {
            wsServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new IllegalStateException("cannot open the stand-in's WebSocket port", e);
        }
        ServerSocket listening = wsServer;
        Thread acceptor = new Thread(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket socket = listening.accept();
                    Thread t = new Thread(() -> serveWebSocket(socket), "SdkServer-ws");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "SdkServer-ws-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        System.setProperty(WS_PROPERTY, "ws://127.0.0.1:" + wsServer.getLocalPort());
    }

    /** Cuts every open message channel as a network drop would (no close frame); returns how many. */
    public static int dropWebSockets() {
        List<Socket> open;
        synchronized (WS_CLIENTS) {
            open = new ArrayList<>(WS_CLIENTS);
            WS_CLIENTS.clear();
        }
        for (Socket socket : open) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        return open.size();
    }

    private static void serveWebSocket(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new java.io.BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String requestLine = readLine(in);
            Map<String, String> headers = new LinkedHashMap<>();
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
                }
            }
            String target = requestLine == null ? "" : requestLine.split(" ").length > 1 ? requestLine.split(" ")[1] : "";
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            Map<String, String> query = parseForm(q < 0 ? null : target.substring(q + 1));
            String host = headers.containsKey("x-rocket-host") ? headers.get("x-rocket-host") : headers.get("host");
            String key = headers.get("sec-websocket-key");
            if (key == null || value(query, "device_id").isEmpty()) {
                EXCHANGES.add(new Exchange("GET", host, path, query, "", 400));
                out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
                return;
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + WS_GUID).getBytes(StandardCharsets.US_ASCII)));
            // Listed before the client hears 101, so a drop right after it connects cuts this channel too.
            WS_CLIENTS.add(s);
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            EXCHANGES.add(new Exchange("GET", host, path, query, "", 101));
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            while (true) {
                int b0 = in.read();
                int b1 = in.read();
                if (b0 < 0 || b1 < 0) {
                    return;
                }
                long length = b1 & 0x7f;
                if (length == 126) {
                    length = (in.read() << 8) | in.read();
                } else if (length == 127) {
                    length = 0;
                    for (int i = 0; i < 8; i++) {
                        length = (length << 8) | in.read();
                    }
                }
                byte[] mask = new byte[4];
                if ((b1 & 0x80) != 0) {
                    readFully(in, mask);
                }
                byte[] data = new byte[(int) length];
                readFully(in, data);
                for (int i = 0; i < data.length; i++) {
                    data[i] ^= mask[i % 4];
                }
                int opcode = b0 & 0x0f;
                if (opcode == 8) {
                    writeFrame(out, 8, data);
                    return;
                } else if (opcode == 9) {
                    writeFrame(out, 10, data);
                } else if (opcode == 1 || opcode == 0) {
                    message.write(data);
                    if ((b0 & 0x80) != 0) {
                        String text = new String(message.toByteArray(), StandardCharsets.UTF_8);
                        message.reset();
                        String reply = channelReply(text);
                        EXCHANGES.add(new Exchange("WS", host, path, query, text, 200));
                        writeFrame(out, 1, reply.getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
        } catch (Exception e) {
            // the channel was cut
        } finally {
            WS_CLIENTS.remove(socket);
        }
    }

    private static String channelReply(String text) throws JSONException {
        JSONObject msg;
        try {
            msg = new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject().put("headers", new JSONObject().put("error", "not a message")).toString();
        }
        byte[] payload = Base64.getDecoder().decode(msg.optString("payload"));
        JSONObject reply = new JSONObject().put("seq_id", msg.optLong("seq_id")).put("log_id", msg.optLong("log_id"))
                .put("service", msg.optInt("service")).put("method", msg.optInt("method"))
                .put("payload_type", msg.optString("payload_type")).put("payload_encoding", msg.optString("payload_encoding"));
        String error = msg.optLong("seq_id") <= 0 ? "seq_id is required"
                : msg.optInt("service") <= 0 ? "service is required"
                : msg.optInt("method") <= 0 ? "method is required"
                : payload.length == 0 ? "payload is empty" : null;
        if (error != null) {
            return reply.put("headers", new JSONObject().put("error", error)).put("payload", "").toString();
        }
        String answer = "ack " + msg.optLong("seq_id") + ": " + payload.length + " bytes";
        return reply.put("headers", new JSONObject().put("ack", "1").put("sha1", hex(sha1Bytes(payload))))
                .put("payload", Base64.getEncoder().encodeToString(answer.getBytes(StandardCharsets.UTF_8))).toString();
    }

    private static void writeFrame(OutputStream out, int opcode, byte[] data) throws IOException {
        synchronized (out) {
            out.write(0x80 | opcode);
            if (data.length < 126) {
                out.write(data.length);
            } else if (data.length < 65536) {
                out.write(126);
                out.write(data.length >> 8);
                out.write(data.length & 0xff);
            } else {
                out.write(127);
                for (int i = 7; i >= 0; i--) {
                    out.write((int) ((long) data.length >> (8 * i)) & 0xff);
                }
            }
            out.write(data);
            out.flush();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c >= 0; c = in.read()) {
            if (c == '\n') {
                return line.toString();
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.length() == 0 ? null : line.toString();
    }

    private static void readFully(InputStream in, byte[] buffer) throws IOException {
        int off = 0;
        while (off < buffer.length) {
            int n = in.read(buffer, off, buffer.length - off);
            if (n < 0) {
                throw new IOException("channel closed");
            }
            off += n;
        }
    }

    /** Cities the location path knows: name, province, country code, country name, latitude, longitude. */
    private static final Object[][] CITIES = {
            {"Beijing", "Beijing", "CN", "China", 39.90, 116.40},
            {"Shanghai", "Shanghai", "CN", "China", 31.23, 121.47},
            {"Shenzhen", "Guangdong", "CN", "China", 22.54, 114.06},
            {"Paris", "Ile-de-France", "FR", "France", 48.86, 2.35},
            {"New York", "New York", "US", "United States", 40.71, -74.01},
            {"Tokyo", "Tokyo", "JP", "Japan", 35.68, 139.69},
            {"London", "England", "GB", "United Kingdom", 51.51, -0.13},
    };

    /**
     * Where the device is: the nearest known city within 300 km of its GPS position; else the country of
     * its SIM, else of its locale (country only); with none of them, status 1 and no location.
     */
    private static JSONObject locate(JSONObject request) throws JSONException {
        JSONObject gps = request.optJSONObject("gps");
        JSONObject location = null;
        if (gps != null) {
            double lat = gps.optDouble("latitude");
            double lon = gps.optDouble("longitude");
            Object[] nearest = null;
            double best = 300;
            for (Object[] city : CITIES) {
                double km = distanceKm(lat, lon, (Double) city[4], (Double) city[5]);
                if (km < best) {
                    best = km;
                    nearest = city;
                }
            }
            if (nearest != null) {
                location = new JSONObject().put("LocateMethod", "GPS")
                        .put("Country", new JSONObject().put("Code", nearest[2]).put("Name", nearest[3]))
                        .put("Subdivisions", new JSONArray().put(new JSONObject().put("Name", nearest[1])))
                        .put("City", new JSONObject().put("Name", nearest[0]))
                        .put("GPS", new JSONObject().put("Latitude", lat).put("Longitude", lon));
            }
        }
        for (String source : new String[] {"sim_country", "locale_country"}) {
            String code = request.optString(source).toUpperCase(java.util.Locale.ROOT);
            if (location == null && code.matches("[A-Z]{2}")) {
                location = new JSONObject().put("LocateMethod", source.equals("sim_country") ? "SIM" : "Locale")
                        .put("Country", new JSONObject().put("Code", code)
                                .put("Name", new java.util.Locale("", code).getDisplayCountry(java.util.Locale.ENGLISH)));
            }
        }
        if (location == null) {
            return new JSONObject().put("BaseResp", new JSONObject().put("StatusCode", 1)
                    .put("StatusMessage", "no position, SIM or locale country"));
        }
        return new JSONObject().put("Location", location)
                .put("BaseResp", new JSONObject().put("StatusCode", 0).put("StatusMessage", "success"));
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static JSONObject cloudConfig(Map<String, String> params) throws JSONException {
        String aid = value(params, "aid");
        return new JSONObject()
                .put("id", aid.matches("\\d+") ? Integer.parseInt(aid) : 0)
                .put("logo_url", "")
                .put("protocol_url", "https://sdk-api.example/protocol?aid=" + aid)
                .put("policy_url", "https://sdk-api.example/policy?aid=" + aid)
                .put("protocol_check", false)
                .put("login_list", new JSONArray().put(1).put(2))
                .put("one_key_conf", "")
                .put("identity_type", 0)
                .put("anti_addiction", 0)
                .put("pay_status", false)
                .put("pay_list", "")
                .put("log_status", true)
                .put("game_type", 0)
                .put("show_fast", false);
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("code", 0).put("message", "success").put("data", data);
    }

    private static String value(Map<String, String> params, String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> result = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return result;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                result.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (Exception e) {
                result.put(name, value);
            }
        }
        return result;
    }

    private static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sha1Bytes(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static long positiveLong(String hex) {
        return Long.parseLong(hex.substring(0, 15), 16);
    }
}
