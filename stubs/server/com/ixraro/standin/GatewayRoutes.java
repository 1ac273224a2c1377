// Stand-in for the maker's platform gateway (update check, goods, orders, server list, real-name) and the H5 game host.
package com.ixraro.standin;

import com.sun.net.httpserver.HttpsExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Endpoints under /gateway/cyou/ that the platform calls, and the H5 game page. State lives in memory. */
final class GatewayRoutes {

    /** app key -> latest app version, unless -Dstandin.version publishes a newer one */
    static final Map<String, String> LATEST = new ConcurrentHashMap<>();
    /** app key -> the game servers getHost lists */
    static final Map<String, JSONArray> SERVERS = new ConcurrentHashMap<>();
    /** app key -> goods catalogue */
    static final Map<String, JSONArray> GOODS = new ConcurrentHashMap<>();
    /** app key -> orders, oldest first */
    static final Map<String, List<JSONObject>> ORDERS = new ConcurrentHashMap<>();
    /** phone -> SMS code issued */
    static final Map<String, String> CODES = new ConcurrentHashMap<>();
    /** app key + " " + user id -> real-name record */
    static final Map<String, JSONObject> REAL_NAMES = new ConcurrentHashMap<>();

    private static final Random RANDOM = new Random();

    static void register() {
        String app = "1545182890260";
        StandInServer.SECRETS.put(app, "rhj-app-secret");
        LATEST.put(app, "1.0");
        GOODS.put(app, new JSONArray()
                .put(goods("60 钻石", 1, "1001", "rhj_gem_60", 6.0, 1))
                .put(goods("300 钻石", 1, "1002", "rhj_gem_300", 30.0, 1))
                .put(goods("钻石（任意额）", 10, "1003", "rhj_gem_any", 1.0, 3)));
        SERVERS.put(app, new JSONArray().put(server(1, "一区")).put(server(2, "二区")));
        String g = "/gateway/cyou";
        StandInServer.ROUTES.put(g + "/version/getNewVersion.json", GatewayRoutes::update);
        StandInServer.ROUTES.put(g + "/goods/goodslist.json", GatewayRoutes::goodsList);
        StandInServer.ROUTES.put(g + "/order/serverCreate.json", GatewayRoutes::createOrder);
        StandInServer.ROUTES.put(g + "/order/verify.json", GatewayRoutes::verifyOrder);
        StandInServer.ROUTES.put(g + "/order/query.json", GatewayRoutes::orderQuery);
        StandInServer.ROUTES.put(g + "/serverlist/query.json", GatewayRoutes::serverList);
        StandInServer.ROUTES.put(g + "/user/culture/cy/save.json", GatewayRoutes::realNameSave);
        StandInServer.ROUTES.put(g + "/user/culture/cy/send.json", GatewayRoutes::phoneCode);
        StandInServer.ROUTES.put(g + "/user/culture/cy/get.json", GatewayRoutes::realNameGet);
        StandInServer.PREFIXES.put("/landing/game/", GatewayRoutes::h5Page);
    }

    private static JSONObject goods(String name, int number, String id, String registerId, double price, int type) {
        try {
            return new JSONObject().put("goods_name", name).put("goods_number", number).put("goods_id", id)
                    .put("goods_register_id", registerId).put("goods_price", price).put("goods_describe", name)
                    .put("goods_icon", "").put("type", type).put("game_goods_id", registerId);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject server(int id, String name) {
        try {
            return new JSONObject().put("server_id", id).put("server_name", name).put("state", 1);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(versionPart(x, i), versionPart(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static long versionPart(String[] v, int i) {
        String d = i < v.length ? v[i].replaceAll("\\D", "") : "";
        return d.isEmpty() || d.length() > 18 ? 0 : Long.parseLong(d);
    }

    static void update(StandInServer.Call c) throws Exception {
        JSONObject p = StandInServer.gate(c, "app_version");
        if (p == null) {
            return;
        }
        // -Dstandin.version publishes a newer version, and -Dstandin.force=true makes its update forced: read at each call
        String latest = LATEST.get(c.header("app_key"));
        if (latest != null) {
            latest = System.getProperty("standin.version", latest);
        }
        boolean old = latest != null && compareVersions(p.optString("app_version"), latest) < 0;
        String name = c.header("app_key") + "-" + latest;
        String apk = (c.ex instanceof HttpsExchange ? "https://" : "http://") + c.host() + "/apk/" + name + ".apk";
        if (old) {
            StandInServer.PACKAGES.add(name);
        }
        JSONObject r = new JSONObject().put("update_level", old ? (Boolean.getBoolean("standin.force") ? 2 : 1) : 0)
                .put("download_url", old ? apk : "").put("app_new_version", latest == null ? p.optString("app_version") : latest)
                .put("update_title", old ? "发现新版本 " + latest : "").put("update_description", old ? "修复已知问题" : "")
                .put("package_size", old ? StandInServer.APK_SIZE / 1024 : 0);
        JSONArray kv = new JSONArray();
        for (String k : p.optString("keys").split(",")) {
            if ("cmbi_switch".equals(k)) {
                kv.put(new JSONObject().put("key", k).put("value", "true"));
            }
        }
        StandInServer.reply(c, 200, r.put("key_values", kv));
    }

    static void goodsList(StandInServer.Call c) throws Exception {
        if (StandInServer.gate(c) != null) {
            JSONArray goods = GOODS.get(c.header("app_key"));
            StandInServer.reply(c, 200, goods == null ? new JSONArray() : goods);
        }
    }

    private static JSONObject findGoods(String appKey, String goodsId) throws Exception {
        JSONArray goods = GOODS.get(appKey);
        for (int i = 0; goods != null && i < goods.length(); i++) {
            if (goods.getJSONObject(i).getString("goods_id").equals(goodsId)) {
                return goods.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject findOrder(String appKey, String orderId) throws Exception {
        for (JSONObject o : ORDERS.getOrDefault(appKey, new ArrayList<>())) {
            if (o.getString("order_id").equals(orderId)) {
                return o;
            }
        }
        return null;
    }

    static void createOrder(StandInServer.Call c) throws Exception {
        JSONObject p = StandInServer.gate(c, "user_id", "goods_id", "goods_register_id", "goods_number", "goods_price", "device_id");
        if (p == null) {
            return;
        }
        JSONObject goods = findGoods(c.header("app_key"), p.optString("goods_id"));
        if (goods == null || !goods.getString("goods_register_id").equals(p.optString("goods_register_id"))) {
            StandInServer.error(c, 400, 2001, "no such goods", "商品不存在");
            return;
        }
        String orderId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (100000 + RANDOM.nextInt(900000));
        String uid = p.optString("user_id");
        ORDERS.computeIfAbsent(c.header("app_key"), k -> new CopyOnWriteArrayList<>())
                .add(new JSONObject().put("order_id", orderId).put("user_id", uid)
                .put("goods_id", p.optString("goods_id")).put("goods_register_id", p.optString("goods_register_id"))
                .put("goods_name", goods.getString("goods_name")).put("goods_number", p.getInt("goods_number"))
                .put("goods_price", Double.parseDouble(p.optString("goods_price")))
                .put("push_info", p.optString("push_info"))
                .put("create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .put("order_status", 0).put("order_status_msg", "未支付"));
        String sign = StandInServer.md5(StandInServer.md5(uid + "|" + orderId + "|" + c.header("channel_id")).substring(0, 10));
        StandInServer.reply(c, 200, new JSONObject().put("order_id", orderId).put("orderSign", sign));
    }

    static void verifyOrder(StandInServer.Call c) throws Exception {
        JSONObject p = StandInServer.gate(c, "user_id", "goods_register_id", "receipt");
        if (p == null) {
            return;
        }
        JSONObject receipt;
        try {
            receipt = new JSONObject(new String(Base64.getDecoder().decode(p.optString("receipt")), "UTF-8"));
        } catch (Exception e) {
            StandInServer.error(c, 400, 1002, "bad receipt", "订单数据错误");
            return;
        }
        JSONObject order = findOrder(c.header("app_key"), receipt.optString("orderId"));
        if (order == null || !order.getString("user_id").equals(p.optString("user_id"))) {
            StandInServer.error(c, 400, 3001, "no such order", "订单不存在");
        } else if (!StandInServer.paid()) {
            StandInServer.error(c, 400, 3002, "order not paid", "订单未支付");
        } else {
            order.put("order_status", 1).put("order_status_msg", "已支付");
            StandInServer.reply(c, 200, new JSONObject().put("message", "success"));
        }
    }

    static void orderQuery(StandInServer.Call c) throws Exception {
        JSONObject p = StandInServer.gate(c, "user_id", "page_no", "page_size");
        if (p == null) {
            return;
        }
        List<String> statuses = Arrays.asList(p.optString("status").split(","));
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject o : ORDERS.getOrDefault(c.header("app_key"), new ArrayList<>())) {
            if (o.getString("user_id").equals(p.optString("user_id"))
                    && (p.optString("status").isEmpty() || statuses.contains(String.valueOf(o.getInt("order_status"))))) {
                mine.add(0, o); // newest first
            }
        }
        int size = Math.max(1, p.getInt("page_size"));
        JSONArray page = new JSONArray();
        for (int i = (Math.max(1, p.getInt("page_no")) - 1) * size; i < mine.size() && page.length() < size; i++) {
            page.put(mine.get(i));
        }
        StandInServer.reply(c, 200, page);
    }

    static void serverList(StandInServer.Call c) throws Exception {
        if (StandInServer.gate(c, "app_version", "time", "os") != null) {
            JSONArray servers = SERVERS.get(c.header("app_key"));
            StandInServer.reply(c, 200, new JSONObject().put("status", 1).put("servers", servers == null ? new JSONArray() : servers));
        }
    }

    static void phoneCode(StandInServer.Call c) throws Exception {
        JSONObject p = StandInServer.gate(c, "phone", "device_id");
        if (p != null) {
            String code = String.valueOf(100000 + RANDOM.nextInt(900000));
            CODES.put(p.optString("phone"), code);
            // No text message is sent from here. The code is only printed to standard output, so a
            // tester reads it there and then passes it to realNameSave.
            System.out.println("stand-in SMS to " + p.optString("phone") + ": " + code);
            StandInServer.reply(c, 200, new JSONObject().put("state", 1).put("message", "验证码已发送"));
        }
    }

    static void realNameSave(StandInServer.Call c) throws Exception {
        JSONObject p = StandInServer.gate(c, "token", "user_id", "device_id");
        if (p == null) {
            return;
        }
        String key = c.header("app_key") + " " + p.optString("user_id");
        JSONObject saved = REAL_NAMES.containsKey(key) ? REAL_NAMES.get(key) : new JSONObject();
        if (!p.optString("name").isEmpty() && !p.optString("idcard").isEmpty()) {
            saved.put("name", p.optString("name")).put("idcard", p.optString("idcard"));
        } else if (!p.optString("phone").isEmpty() && !p.optString("code").isEmpty()) {
            if (!p.optString("code").equals(CODES.get(p.optString("phone")))) {
                StandInServer.error(c, 400, 4001, "wrong code", "验证码错误");
                return;
            }
            CODES.remove(p.optString("phone"));
            saved.put("phone", p.optString("phone"));
        } else {
            StandInServer.error(c, 400, 1002, "missing name/idcard or phone/code", "缺少实名信息");
            return;
        }
        REAL_NAMES.put(key, saved);
        StandInServer.reply(c, 200, new JSONObject().put("state", 1).put("message", "认证成功"));
    }

    static void realNameGet(StandInServer.Call c) throws Exception {
        JSONObject p = StandInServer.gate(c, "user_id", "device_id");
        if (p != null) {
            JSONObject saved = REAL_NAMES.get(c.header("app_key") + " " + p.optString("user_id"));
            StandInServer.reply(c, 200, new JSONObject(saved == null ? "{}" : saved.toString()).put("state", saved == null ? 0 : 1)
                    .put("user_id", p.optString("user_id")));
        }
    }

    /** /landing/game/<app key>/channel/<channel id>/<cmbi channel id>: the H5 game's page. */
    static void h5Page(StandInServer.Call c) throws Exception {
        String[] part = c.path.split("/");
        if (part.length != 7 || !"channel".equals(part[4])) {
            StandInServer.error(c, 404, 404, "no such page", "数据不存在");
            return;
        }
        String channel = part[6].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        // A fixed placeholder page stands in for the game. Its only behaviour is that callJS
        // appends " (back)" to the channel line.
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>rhj</title></head><body>"
                + "<h1>rhj</h1><p id=\"channel\">channel " + channel + "</p>"
                + "<script>function callJS(){document.getElementById('channel').textContent+=' (back)';}</script>"
                + "</body></html>";
        StandInServer.send(c.ex, 200, "text/html; charset=utf-8", html.getBytes("UTF-8"), 0, -1);
    }
}
