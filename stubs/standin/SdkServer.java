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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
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

    private static HttpServer server;
    private static final List<Exchange> EXCHANGES = Collections.synchronizedList(new ArrayList<Exchange>());
    private static final Set<String> USED_CDKEYS = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private static final Map<Long, JSONObject> USERS = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<>();
    private static volatile boolean paid;
    private static final List<JSONObject> COMMANDS = Collections.synchronizedList(new ArrayList<JSONObject>());

    private SdkServer() {
    }

    /** Makes billing answer paid (true) or unpaid (false, the default); for tests only. */
    public static void setPaid(boolean answerPaid) {
        paid = answerPaid;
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
        }
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(SERVER_PROPERTY, address);
        return address;
    }

    public static synchronized void stop() {
        paid = false;
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty(SERVER_PROPERTY);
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
                    .put("settings", new JSONObject())
                    .put("vid_info", new JSONObject())
                    .put("ctx_infos", sha1(value(params, "device_id") + value(params, "aid")))
                    .put("settings_time", System.currentTimeMillis() / 1000));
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
            // No plugin updates are offered.
            return new JSONObject().put("message", "success").put("data", new JSONObject()
                    .put("plugins", new JSONArray()).put("device_id", value(params, "device_id")));
        }
        if (p.endsWith("/passport/token/beat") || p.endsWith("/passport/token/change")) {
            String token = exchange.getRequestHeaders().getFirst("X-Tt-Token");
            if (p.endsWith("/change") || token == null || token.isEmpty()) {
                token = "00" + sha1("token" + value(params, "device_id") + System.nanoTime()).substring(0, 32);
            }
            exchange.getResponseHeaders().set("X-Tt-Token", token);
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
            if (!USED_CDKEYS.add(cdkey)) {
                return new JSONObject().put("code", -2).put("message", "cdkey already used");
            }
            return new JSONObject().put("code", 0).put("message", "success");
        }
        if (p.matches(".*/act/[^/]+/process/exec")) {
            JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            return new JSONObject().put("code", 0).put("message", "success").put("data", request);
        }
        if (p.endsWith("/api/red_packet/build_relation")) {
            return new JSONObject().put("code", 0).put("message", "success");
        }
        return null;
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

    private static long positiveLong(String hex) {
        return Long.parseLong(hex.substring(0, 15), 16);
    }
}
