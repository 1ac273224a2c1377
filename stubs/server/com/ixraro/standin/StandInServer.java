// Stand-in for the maker's servers (gateway, sign-in, payment, BaaS, analytics, update, customer service), used by tests and starts.
package com.ixraro.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Listens on 127.0.0.1:80 (http) and :443 (https, certificate from -Dstandin.keystore) with the same handlers.
 * State lives in memory. Endpoints are found by exact path (ROUTES), then by path prefix (PREFIXES), then by host.
 */
public class StandInServer extends RunListener {

    /**
     * Billing answers unpaid. Only tests switch it, with System.setProperty("standin.paid", "true"): a property,
     * because the tests' sandbox holds another copy of this class than the one serving.
     */
    static boolean paid() {
        return Boolean.getBoolean("standin.paid");
    }

    /**
     * Surefire starts the server through this listener before any Robolectric sandbox exists: TLS set up inside a
     * sandbox fails on the security providers Robolectric installs.
     */
    @Override
    public void testRunStarted(Description description) throws Exception {
        start();
    }

    /** Apps the maker registered: app key -> app secret (for the gateway sign). */
    static final Map<String, String> SECRETS = new ConcurrentHashMap<>();

    interface Handler {
        void handle(Call c) throws Exception;
    }

    static final Map<String, Handler> ROUTES = new HashMap<>();
    static final Map<String, Handler> PREFIXES = new LinkedHashMap<>();

    static {
        ROUTES.put("/v1/login/billing", StandInServer::baasLogin);
        PREFIXES.put("/apk/", StandInServer::apk);
        GatewayRoutes.register();
        AccountRoutes.register();
        RampageRoutes.register();
        PaymentRoutes.register();
        CtsRoutes.register();
    }

    private static boolean started;

    public static synchronized void start() throws Exception {
        // Robolectric loads this class once per sandbox; the ports are bound once per JVM.
        if (started || System.getProperties().containsKey("standin.started")) {
            return;
        }
        final HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        final HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        ssl.createSSLEngine(); // TLS's static tables are built now, with the JDK's own providers
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", StandInServer::dispatch);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin");
                t.setDaemon(true);
                return t;
            }));
        }
        // The servers' dispatcher threads take the daemon flag of the thread that starts them.
        Thread t = new Thread(() -> {
            http.start();
            https.start();
        });
        t.setDaemon(true);
        t.start();
        t.join();
        started = true;
        System.getProperties().put("standin.started", "true");
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server on 127.0.0.1:80 and :443");
        Thread.currentThread().join();
    }

    /** One request: method, path, raw query and body text. */
    static final class Call {
        final HttpExchange ex;
        final String method, path, query, body;

        Call(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            InputStream in = ex.getRequestBody();
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            body = out.toString("UTF-8");
        }

        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }

        String host() {
            return header("Host").replaceFirst(":\\d+$", "");
        }
    }

    static void dispatch(HttpExchange ex) {
        try {
            Call c = new Call(ex);
            Handler h = ROUTES.get(c.path);
            for (Map.Entry<String, Handler> e : PREFIXES.entrySet()) {
                if (h == null && c.path.startsWith(e.getKey())) {
                    h = e.getValue();
                }
            }
            if (h == null && (c.host().startsWith("baas.") || c.host().startsWith("tbaas."))) {
                h = StandInServer::baasFunction;
            }
            if (h == null) {
                error(c, 404, 404, "no such path", "数据不存在");
            } else {
                h.handle(c);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes("UTF-8"), 0, -1);
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    // ---- shared replies and the gateway contract ----

    static void send(HttpExchange ex, int status, String type, byte[] b, int off, int len) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (len < 0) {
            len = b.length - off;
        }
        ex.sendResponseHeaders(status, len == 0 ? -1 : len);
        if (len > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(b, off, len);
            out.close();
        }
    }

    static void reply(Call c, int status, Object json) throws IOException {
        send(c.ex, status, "application/json; charset=utf-8", json.toString().getBytes("UTF-8"), 0, -1);
    }

    /** The gateway's error reply; the code hands client_message on to the user. */
    static void error(Call c, int status, int code, String sys, String client) throws Exception {
        reply(c, status, new JSONObject().put("request", c.path).put("error_code", code)
                .put("sys_message", sys).put("client_message", client));
    }

    /** sign == md5hex(app_key + secret + info)[8..24), info = the JSON body (POST) or the raw query (GET). */
    static boolean signed(Call c) throws Exception {
        String secret = SECRETS.get(c.header("app_key"));
        String info = "GET".equals(c.method) ? c.query : c.body;
        return secret != null && md5(c.header("app_key") + secret + info).substring(8, 24).equals(c.header("sign"));
    }

    /** The query's fields in arrival order, decoded. */
    static Map<String, String> query(String q) throws Exception {
        Map<String, String> p = new LinkedHashMap<>();
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return p;
    }

    /** The request's fields: its decoded query (GET) or its JSON body (an empty object when the body is none). */
    static JSONObject fields(Call c) throws Exception {
        if ("GET".equals(c.method)) {
            return new JSONObject(query(c.query));
        }
        return json(c.body) instanceof JSONObject ? new JSONObject(c.body) : new JSONObject();
    }

    /** p when every required field is there; else null, after answering the gateway's missing-field error. */
    static JSONObject require(Call c, JSONObject p, String... required) throws Exception {
        for (String f : required) {
            if (p.optString(f).isEmpty()) {
                error(c, 400, 1002, "missing " + f, "缺少参数 " + f);
                return null;
            }
        }
        return p;
    }

    /** A gateway call's fields once its sign (see signed) and the required fields check out; else null, answered. */
    static JSONObject gate(Call c, String... required) throws Exception {
        if (!signed(c)) {
            error(c, 400, 1001, "bad sign", "签名错误");
            return null;
        }
        return require(c, fields(c), required);
    }

    static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }

    /** The body as a JSON object or array, or null when it is neither. */
    static Object json(String body) {
        try {
            Object v = new JSONTokener(body).nextValue();
            return v instanceof JSONObject || v instanceof JSONArray ? v : null;
        } catch (Exception e) {
            return null;
        }
    }

    // ---- BaaS ----

    /** token -> app id */
    static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** app id + " " + path -> stored JSON */
    static final Map<String, Object> FUNCTIONS = new ConcurrentHashMap<>();

    /** The app id header, or null after answering the missing-header error. */
    static String appId(Call c) throws Exception {
        String appId = c.header("X-CY-AppId");
        if (appId.isEmpty()) {
            error(c, 400, 4001, "X-CY-AppId missing", "缺少 X-CY-AppId");
            return null;
        }
        return appId;
    }

    static void baasLogin(Call c) throws Exception {
        String appId = appId(c);
        if (appId == null) {
            return;
        }
        Object req = json(c.body);
        if (!(req instanceof JSONObject)) {
            error(c, 400, 4002, "body is not a JSON object", "请求数据格式错误");
            return;
        }
        JSONObject o = (JSONObject) req;
        if (o.optString("validateInfo").isEmpty()) {
            // 2001: the sign-in proof is not accepted (the code then drops its sign-in too)
            reply(c, 200, new JSONObject().put("code", 2001).put("message", "validateInfo 无效"));
        } else if (o.optString("channelId").isEmpty()) {
            reply(c, 200, new JSONObject().put("code", 1002).put("message", "缺少 channelId"));
        } else {
            String token = UUID.randomUUID().toString().replace("-", "");
            TOKENS.put(token, appId);
            reply(c, 200, new JSONObject().put("code", 1).put("message", "success")
                    .put("data", new JSONObject().put("token", token)));
        }
    }

    /** A cloud-function store: POST/PUT keep the JSON body under (app id, path), GET reads it, DELETE removes it. */
    static void baasFunction(Call c) throws Exception {
        String appId = appId(c);
        if (appId == null) {
            return;
        }
        if (!appId.equals(TOKENS.get(c.header("X-CY-Token")))) {
            error(c, 401, 4011, "bad token", "登录已失效，请重新登录");
            return;
        }
        String key = appId + " " + c.path;
        Object data;
        if ("POST".equals(c.method) || "PUT".equals(c.method)) {
            data = json(c.body);
            if (data == null) {
                error(c, 400, 4002, "body is not JSON", "请求数据格式错误");
                return;
            }
            FUNCTIONS.put(key, data);
        } else if ("GET".equals(c.method)) {
            data = FUNCTIONS.get(key);
        } else if ("DELETE".equals(c.method)) {
            data = FUNCTIONS.remove(key);
        } else {
            error(c, 405, 4005, "method not allowed", "不支持的请求");
            return;
        }
        reply(c, 200, new JSONObject().put("code", 1).put("data", data == null ? JSONObject.NULL : data));
    }

    // ---- update package ----

    /** The size of every package served at /apk/. */
    static final int APK_SIZE = 2 * 1024 * 1024;

    /** The bytes served at /apk/<name>.apk: APK_SIZE of them, the same for the same name. */
    public static byte[] apkBytes(String name) {
        byte[] b = new byte[APK_SIZE];
        new Random(name.hashCode()).nextBytes(b);
        return b;
    }

    /** Package names the update route has announced; only these are served. */
    static final Set<String> PACKAGES = ConcurrentHashMap.newKeySet();

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    static void apk(Call c) throws Exception {
        String name = c.path.endsWith(".apk") ? c.path.substring("/apk/".length(), c.path.length() - ".apk".length()) : null;
        if (name == null || !PACKAGES.contains(name)) {
            error(c, 404, 404, "no such package", "数据不存在");
            return;
        }
        byte[] b = apkBytes(name);
        String type = "application/vnd.android.package-archive";
        Matcher m = RANGE.matcher(c.header("Range"));
        if ("HEAD".equals(c.method)) {
            c.ex.getResponseHeaders().set("Content-Type", type);
            c.ex.getResponseHeaders().set("Content-Length", String.valueOf(b.length));
            c.ex.sendResponseHeaders(200, -1);
        } else if (m.matches()) {
            int from = Integer.parseInt(m.group(1));
            int to = m.group(2).isEmpty() ? b.length - 1 : Math.min(Integer.parseInt(m.group(2)), b.length - 1);
            if (from > to) {
                c.ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
                send(c.ex, 416, type, new byte[0], 0, 0);
                return;
            }
            c.ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
            send(c.ex, 206, type, b, from, to - from + 1);
        } else {
            send(c.ex, 200, type, b, 0, -1);
        }
    }
}
