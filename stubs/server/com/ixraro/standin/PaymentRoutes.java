// Stand-in for the maker's payment servers (pay-way list, vouchers, card payments, order info for each pay way, cashier pages).
package com.ixraro.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * The payment module's calls (gateway /gateway/cyou/..., /pay/..., vouchers /consume/...). Orders are GatewayRoutes.ORDERS;
 * vouchers are the account user's own (AccountRoutes, by session token). A voucher validated for an order is locked to it
 * (the order then costs less) until unlocked or spent. Billing answers unpaid unless StandInServer.paid().
 */
final class PaymentRoutes {

    private PaymentRoutes() {
    }

    /** payment_id, name, colour (RGB), promo title, promo text */
    private static final Object[][] WAYS = {
            {"p00001", "支付宝", 0x1677FF, "", ""},
            {"p00002", "银行卡", 0xC0392B, "", ""},
            {"p00003", "银联", 0x00508E, "", ""},
            {"p00004", "微信支付", 0x07C160, "微信", "首充立享好礼"},
            {"p00005", "财付通", 0xF39C12, "", ""},
            {"p00006", "摩9", 0x8E44AD, "", ""},
            {"p00007", "手机充值卡", 0x16A085, "充值卡", "移动、联通、电信卡均可"},
            {"p00008", "游戏点卡", 0x7F8C8D, "", ""},
            {"p00009", "QQ钱包", 0x12B7F5, "", ""}};

    /** voucher code -> its lock */
    static final Map<String, Lock> LOCKS = new ConcurrentHashMap<>();
    /** WeChat prepay id -> "appid mch_id" it was issued to */
    static final Map<String, String> PREPAY = new ConcurrentHashMap<>();
    /** Mo9 invoice (order id) -> return_url */
    static final Map<String, String> MO9 = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();

    /** The merchant key the Alipay order strings are signed with (RSA2), made on first use. */
    private static final class AliPayKey {
        static final KeyPair PAIR;

        static {
            try {
                // A new RSA key pair is made each time this class loads, so Alipay holds no public
                // key for it. Real Alipay checks the order string's sign against the public key
                // the merchant registered with it.
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(2048);
                PAIR = g.generateKeyPair();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static final class Lock {
        final String orderId;
        final AccountRoutes.User user;
        final JSONObject voucher;

        Lock(String orderId, AccountRoutes.User user, JSONObject voucher) {
            this.orderId = orderId;
            this.user = user;
            this.voucher = voucher;
        }
    }

    static void register() {
        Map<String, StandInServer.Handler> r = StandInServer.ROUTES;
        String o = "/gateway/cyou/order/";
        r.put("/gateway/cyou/payment/query.json", PaymentRoutes::ways);
        r.put("/consume/count", PaymentRoutes::voucherCount);
        r.put("/consume/list", PaymentRoutes::voucherList);
        r.put(o + "vouchers/validate.json", PaymentRoutes::validate);
        r.put(o + "vouchers/unlock.json", PaymentRoutes::unlock);
        r.put(o + "upmp/tn.json", PaymentRoutes::unionPayTn);
        r.put(o + "createOrderForWechat.json", PaymentRoutes::weChatOrder);
        r.put(o + "getWechatPaySign.json", PaymentRoutes::weChatSign);
        r.put(o + "createOrderForQpay.json", PaymentRoutes::qqOrder);
        r.put(o + "alipay/orderInfo.json", PaymentRoutes::aliPayOrder);
        r.put("/pay/sdkYeePayAction", PaymentRoutes::card);
        r.put("/pay/sdkOneCardPayAction", PaymentRoutes::card);
        r.put("/pay/GetTargetUrlServlet", PaymentRoutes::mo9Url);
        r.put("/pay/mo9/cashier.jsp", PaymentRoutes::mo9Page);
        r.put("/pay/tenpay/payRequest.jsp", PaymentRoutes::tenPayPage);
        r.put("/pay/tenpay/callback_url.jsp", PaymentRoutes::donePage);
        r.put("/pay/mo9/callback_url.jsp", PaymentRoutes::donePage);
        StandInServer.PREFIXES.put("/pay/img/", PaymentRoutes::image);
    }

    // ---- helpers ----

    /**
     * The request's fields once the sign and the required fields check out; else null, answered. A GET is signed over
     * its query before URL encoding, a POST (always a JSON body here) over the body.
     */
    private static JSONObject gate(StandInServer.Call c, String... required) throws Exception {
        String secret = StandInServer.SECRETS.get(c.header("app_key"));
        String info = "GET".equals(c.method) ? URLDecoder.decode(c.query, "UTF-8") : c.body;
        if (secret == null || !StandInServer.md5(c.header("app_key") + secret + info).substring(8, 24).equals(c.header("sign"))) {
            StandInServer.error(c, 400, 1001, "bad sign", "签名错误");
            return null;
        }
        return StandInServer.require(c, StandInServer.fields(c), required);
    }

    /** The app's order, or null after answering the error. */
    private static JSONObject order(StandInServer.Call c, String orderId) throws Exception {
        for (JSONObject o : GatewayRoutes.ORDERS.getOrDefault(c.header("app_key"), new ArrayList<>())) {
            if (o.getString("order_id").equals(orderId)) {
                return o;
            }
        }
        StandInServer.error(c, 400, 3001, "no such order " + orderId, "订单不存在");
        return null;
    }

    /** What the order costs now: its price less the value of the voucher locked to it. */
    private static BigDecimal due(JSONObject order) throws Exception {
        BigDecimal price = new BigDecimal(String.valueOf(order.getDouble("goods_price")));
        for (Lock l : LOCKS.values()) {
            if (l.orderId.equals(order.getString("order_id"))) {
                price = price.subtract(new BigDecimal(String.valueOf(l.voucher.getDouble("value"))));
            }
        }
        return price;
    }

    private static boolean same(BigDecimal expected, String amount) {
        try {
            return expected.compareTo(new BigDecimal(amount.trim())) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** False after answering the error when the amount asked for is not the one expected (yuan, or fen). */
    private static boolean amountIs(StandInServer.Call c, BigDecimal expected, String amount) throws Exception {
        if (!same(expected, amount)) {
            StandInServer.error(c, 400, 3003, "amount " + amount + " but " + expected + " expected", "订单金额不符");
        }
        return same(expected, amount);
    }

    /** The order of any app with this id (the cashier pages are plain browser GETs, without the app's headers). */
    private static JSONObject anyOrder(String orderId) throws Exception {
        JSONObject order = null;
        for (List<JSONObject> orders : GatewayRoutes.ORDERS.values()) {
            for (JSONObject o : orders) {
                order = o.getString("order_id").equals(orderId) ? o : order;
            }
        }
        return order;
    }

    /** The order is paid: its voucher is spent. */
    private static void settle(JSONObject order) throws Exception {
        for (Map.Entry<String, Lock> e : LOCKS.entrySet()) {
            Lock l = e.getValue();
            if (l.orderId.equals(order.getString("order_id")) && LOCKS.remove(e.getKey(), l)) {
                synchronized (l.user) {
                    for (int i = 0; i < l.user.valid.length(); i++) {
                        if (l.user.valid.get(i) == l.voucher) {
                            l.user.valid.remove(i);
                            l.user.invalid.put(l.voucher.put("disabledType", 1));
                            break;
                        }
                    }
                }
            }
        }
    }

    private static String lockOf(String code) {
        Lock l = LOCKS.get(code);
        return l == null ? null : l.orderId;
    }

    private static void html(StandInServer.Call c, int status, String title, String body) throws Exception {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
        StandInServer.send(c.ex, status, "text/html; charset=utf-8", page.getBytes("UTF-8"), 0, -1);
    }

    // ---- pay ways ----

    static void ways(StandInServer.Call c) throws Exception {
        if (gate(c) == null) {
            return;
        }
        String img = "http://" + c.host() + "/pay/img/";
        JSONArray a = new JSONArray();
        for (int i = 0; i < WAYS.length; i++) {
            Object[] w = WAYS[i];
            a.put(new JSONObject().put("payment_id", w[0]).put("payment_name", w[1]).put("activity_url", img + w[0] + "-a.png")
                    .put("payment_url", img + w[0] + ".png").put("activity_describe_title", w[3]).put("activity_describe", w[4])
                    .put("sort", WAYS.length - i));
        }
        StandInServer.reply(c, 200, a);
    }

    /** /pay/img/<payment id>.png: the way's mark, a 96x48 block in its colour; <payment id>-a.png: its promo strip, lighter. */
    static void image(StandInServer.Call c) throws Exception {
        String name = c.path.substring("/pay/img/".length());
        Object[] way = null;
        for (Object[] w : WAYS) {
            way = name.equals(w[0] + ".png") || name.equals(w[0] + "-a.png") ? w : way;
        }
        if (way == null) {
            StandInServer.error(c, 404, 404, "no such image", "数据不存在");
            return;
        }
        byte[] png = IMAGES.get(name);
        if (png == null) {
            boolean promo = name.endsWith("-a.png");
            int rgb = (Integer) way[2];
            BufferedImage b = new BufferedImage(96, promo ? 16 : 48, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < b.getWidth(); x++) {
                for (int y = 0; y < b.getHeight(); y++) {
                    b.setRGB(x, y, promo ? rgb | 0x808080 : rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(b, "png", out);
            png = out.toByteArray();
            IMAGES.put(name, png);
        }
        StandInServer.send(c.ex, 200, "image/png", png, 0, -1);
    }

    // ---- vouchers ----

    /** The token's user, or null after answering the error. */
    private static AccountRoutes.User user(StandInServer.Call c, String token) throws Exception {
        Object[] s = AccountRoutes.SESSIONS.get(token);
        if (s == null || (Long) s[1] < System.currentTimeMillis()) {
            StandInServer.error(c, 400, 2004, "bad or expired token", "登录已失效，请重新登录");
            return null;
        }
        return (AccountRoutes.User) s[0];
    }

    /** How many of the user's vouchers are free (not locked to an order). */
    static void voucherCount(StandInServer.Call c) throws Exception {
        JSONObject p = gate(c, "appkey", "token");
        AccountRoutes.User u = p == null ? null : user(c, p.getString("token"));
        if (u != null) {
            int n = 0;
            synchronized (u) {
                for (int i = 0; i < u.valid.length(); i++) {
                    n += lockOf(u.valid.getJSONObject(i).getString("code")) == null ? 1 : 0;
                }
            }
            StandInServer.reply(c, 200, new JSONObject().put("data", n));
        }
    }

    /** The user's vouchers; enabled when free and the order amount reaches the voucher's minimum. */
    static void voucherList(StandInServer.Call c) throws Exception {
        JSONObject p = gate(c, "appkey", "token", "orderAmount");
        AccountRoutes.User u = p == null ? null : user(c, p.getString("token"));
        if (u == null) {
            return;
        }
        double amount = p.optDouble("orderAmount", 0);
        JSONArray data = new JSONArray();
        synchronized (u) {
            for (int i = 0; i < u.valid.length(); i++) {
                JSONObject v = u.valid.getJSONObject(i);
                data.put(new JSONObject().put("code", v.getString("code")).put("batchName", v.getString("batchName"))
                        .put("batchType", v.getInt("batchType")).put("value", v.getDouble("value")).put("confine", v.getDouble("confine"))
                        .put("description", v.getString("description")).put("aboutTo", v.getBoolean("aboutTo"))
                        .put("startTime", v.getString("startTime")).put("endTime", v.getString("endTime"))
                        .put("enabled", lockOf(v.getString("code")) == null && v.getDouble("confine") <= amount));
            }
        }
        StandInServer.reply(c, 200, new JSONObject().put("data", data));
    }

    /**
     * Locks the voucher to the order (or, with code UNLOCK, frees the order's voucher) and answers the amount to pay with
     * sign = md5hex(md5hex(order_id|amount|channel_id)[0,10)), amount as Java prints a double ("95.0").
     */
    static void validate(StandInServer.Call c) throws Exception {
        JSONObject p = gate(c, "order_id", "vouchers_code", "token", "goods_price");
        AccountRoutes.User u = p == null ? null : user(c, p.getString("token"));
        JSONObject order = u == null ? null : order(c, p.getString("order_id"));
        if (order == null || !amountIs(c, new BigDecimal(String.valueOf(order.getDouble("goods_price"))), p.getString("goods_price"))) {
            return;
        }
        String orderId = order.getString("order_id"), code = p.getString("vouchers_code");
        for (Map.Entry<String, Lock> e : LOCKS.entrySet()) {
            if (e.getValue().orderId.equals(orderId) && !e.getKey().equals(code)) {
                LOCKS.remove(e.getKey(), e.getValue()); // one voucher an order: another code (or UNLOCK) frees the last
            }
        }
        if (!"UNLOCK".equals(code)) {
            JSONObject voucher = null;
            synchronized (u) {
                for (int i = 0; i < u.valid.length(); i++) {
                    voucher = code.equals(u.valid.getJSONObject(i).getString("code")) ? u.valid.getJSONObject(i) : voucher;
                }
            }
            if (voucher == null) {
                StandInServer.error(c, 400, 4101, "no such voucher for this user", "代金券不存在或已使用");
                return;
            }
            if (voucher.getDouble("confine") > order.getDouble("goods_price")) {
                StandInServer.error(c, 400, 4102, "order below the voucher's minimum", "订单金额未满足代金券使用条件");
                return;
            }
            Lock mine = new Lock(orderId, u, voucher);
            Lock held = LOCKS.putIfAbsent(code, mine);
            if (held != null && !held.orderId.equals(orderId)) {
                StandInServer.error(c, 400, 4103, "voucher locked to order " + held.orderId, "代金券已被其他订单使用");
                return;
            }
        }
        double amount = due(order).doubleValue();
        String sign = StandInServer.md5(StandInServer.md5(orderId + "|" + amount + "|" + c.header("channel_id")).substring(0, 10));
        StandInServer.reply(c, 200, new JSONObject().put("amount", amount).put("sign", sign));
    }

    static void unlock(StandInServer.Call c) throws Exception {
        JSONObject p = gate(c, "vouchers_code", "token", "order_id");
        if (p == null || user(c, p.getString("token")) == null) {
            return;
        }
        Lock l = LOCKS.get(p.getString("vouchers_code"));
        boolean freed = l != null && l.orderId.equals(p.getString("order_id")) && LOCKS.remove(p.getString("vouchers_code"), l);
        StandInServer.reply(c, 200, new JSONObject().put("message", freed ? "success" : "not locked"));
    }

    // ---- order info for each pay way ----

    /** UnionPay: a transaction number for the order; paid or not is the UnionPay client's answer. */
    static void unionPayTn(StandInServer.Call c) throws Exception {
        JSONObject p = gate(c, "order_id", "goods_price");
        JSONObject order = p == null ? null : order(c, p.getString("order_id"));
        if (order != null && amountIs(c, due(order), p.getString("goods_price"))) {
            String tn = String.format("%021d", Math.abs(RANDOM.nextLong()) % 1000000000000000000L);
            StandInServer.reply(c, 200, new JSONObject().put("status", 1).put("tn", tn));
        }
    }

    /** WeChat: a prepay id for (app, merchant, order, fen); paid or not is the WeChat client's answer. */
    static void weChatOrder(StandInServer.Call c) throws Exception {
        JSONObject p = gate(c, "appid", "mch_id", "out_trade_no", "total_fee", "trade_type", "notify_url");
        JSONObject order = p == null ? null : order(c, p.getString("out_trade_no"));
        if (order != null && amountIs(c, due(order).movePointRight(2), p.getString("total_fee"))) {
            String prepay = "wx" + Long.toHexString(System.nanoTime()) + RANDOM.nextInt(1000);
            PREPAY.put(prepay, p.getString("appid") + " " + p.getString("mch_id"));
            StandInServer.reply(c, 200, new JSONObject().put("prepay_id", prepay));
        }
    }

    /** The APP pay request's sign: MD5 of the sorted fields and the merchant key, upper case. */
    static void weChatSign(StandInServer.Call c) throws Exception {
        JSONObject p = gate(c, "appid", "partnerid", "prepayid", "wc_package", "noncestr", "timestamp");
        if (p == null) {
            return;
        }
        if (!(p.getString("appid") + " " + p.getString("partnerid")).equals(PREPAY.get(p.getString("prepayid")))) {
            StandInServer.error(c, 400, 3004, "prepay id not issued to this app and merchant", "预支付订单不存在");
            return;
        }
        // The key here is made from md5 of partnerid and the app secret, whereas WeChat Pay signs
        // APP pay requests with the API key the merchant sets on its merchant platform.
        String key = StandInServer.md5(p.getString("partnerid") + StandInServer.SECRETS.get(c.header("app_key")));
        String s = "appid=" + p.getString("appid") + "&noncestr=" + p.getString("noncestr") + "&package=" + p.getString("wc_package")
                + "&partnerid=" + p.getString("partnerid") + "&prepayid=" + p.getString("prepayid") + "&timestamp=" + p.getString("timestamp");
        StandInServer.reply(c, 200, new JSONObject().put("sign", StandInServer.md5(s + "&key=" + key).toUpperCase()));
    }

    /** QQ wallet: the pay request's fields, signed HMAC-SHA1; paid or not is the QQ client's answer. */
    static void qqOrder(StandInServer.Call c) throws Exception {
        JSONObject p = gate(c, "appid", "out_trade_no", "total_fee", "trade_type", "notify_url");
        JSONObject order = p == null ? null : order(c, p.getString("out_trade_no"));
        if (order == null || !amountIs(c, due(order).movePointRight(2), p.getString("total_fee"))) {
            return;
        }
        String prepay = "qq" + Long.toHexString(System.nanoTime());
        String bargainor = StandInServer.md5(c.header("app_key")).replaceAll("\\D", "") + "0000000000";
        String nonce = StandInServer.md5(prepay).substring(0, 16);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec((StandInServer.SECRETS.get(c.header("app_key")) + "&").getBytes("UTF-8"), "HmacSHA1"));
        String s = "appId=" + p.getString("appid") + "&bargainorId=" + bargainor.substring(0, 10) + "&nonce=" + nonce
                + "&pubAcc=&tokenId=" + prepay;
        StandInServer.reply(c, 200, new JSONObject().put("prepay_id", prepay).put("bargainorId", bargainor.substring(0, 10))
                .put("nonce", nonce).put("pubAcc", "").put("sigType", "HMAC-SHA1")
                .put("sig", Base64.getEncoder().encodeToString(mac.doFinal(s.getBytes("UTF-8")))));
    }

    /** Alipay (p00001) and its bank card cashier (p00002): the signed order string for the Alipay SDK; paid or not is Alipay's answer. */
    static void aliPayOrder(StandInServer.Call c) throws Exception {
        JSONObject p = gate(c, "order_id", "goods_price", "goods_name", "payment_id");
        if (p == null) {
            return;
        }
        if (!p.getString("payment_id").matches("p0000[12]")) {
            StandInServer.error(c, 400, 3005, "not an Alipay way", "不支持的支付方式");
            return;
        }
        JSONObject order = order(c, p.getString("order_id"));
        if (order == null || !amountIs(c, due(order), p.getString("goods_price"))) {
            return;
        }
        JSONObject biz = new JSONObject().put("out_trade_no", order.getString("order_id")).put("total_amount", due(order).toPlainString())
                .put("subject", p.getString("goods_name")).put("product_code", "QUICK_MSECURITY_PAY");
        if ("p00002".equals(p.getString("payment_id"))) {
            biz.put("enable_pay_channels", "debitCardExpress,creditCardExpress");
        }
        Map<String, String> f = new LinkedHashMap<>();
        f.put("app_id", "2021" + (StandInServer.md5(c.header("app_key")).replaceAll("\\D", "") + "000000000000").substring(0, 12));
        f.put("biz_content", biz.toString());
        f.put("charset", "utf-8");
        f.put("method", "alipay.trade.app.pay");
        f.put("sign_type", "RSA2");
        f.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        f.put("version", "1.0");
        StringBuilder content = new StringBuilder(), info = new StringBuilder();
        for (Map.Entry<String, String> e : f.entrySet()) {
            content.append(content.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            info.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
        }
        Signature rsa = Signature.getInstance("SHA256withRSA");
        rsa.initSign(AliPayKey.PAIR.getPrivate());
        rsa.update(content.toString().getBytes("UTF-8"));
        info.append("sign=").append(URLEncoder.encode(Base64.getEncoder().encodeToString(rsa.sign()), "UTF-8"));
        StandInServer.reply(c, 200, new JSONObject().put("order_info", info.toString()));
    }

    /** Phone card (sdkYeePayAction) and game card (sdkOneCardPayAction): "success" only when billing is paid. */
    static void card(StandInServer.Call c) throws Exception {
        boolean phone = c.path.endsWith("sdkYeePayAction");
        JSONObject p = phone ? gate(c, "orderNum", "goodsPrice", "cardNum", "cardPwd", "payChannel", "userId")
                : gate(c, "uid", "transactionId", "cardId", "password", "gameType", "channelId");
        if (p == null) {
            return;
        }
        if (phone && !p.getString("payChannel").matches("SZX|UNICOM|TELECOM")) {
            StandInServer.error(c, 400, 3005, "unknown card channel", "不支持的充值卡类型");
            return;
        }
        JSONObject order = order(c, p.getString(phone ? "orderNum" : "transactionId"));
        if (order == null || phone && !amountIs(c, due(order), p.getString("goodsPrice"))) {
            return;
        }
        if (StandInServer.paid()) {
            settle(order);
        }
        StandInServer.reply(c, 200, new JSONObject().put("message", StandInServer.paid() ? "success" : "fail"));
    }

    /** Mo9: the address of its cashier page for the order. */
    static void mo9Url(StandInServer.Call c) throws Exception {
        JSONObject p = gate(c, "amount", "currency", "return_url", "invoice");
        JSONObject order = p == null ? null : order(c, p.getString("invoice"));
        if (order != null && amountIs(c, due(order), p.getString("amount"))) {
            MO9.put(order.getString("order_id"), p.getString("return_url"));
            StandInServer.reply(c, 200, new JSONObject().put("targetUrl",
                    "http://" + c.host() + "/pay/mo9/cashier.jsp?invoice=" + order.getString("order_id")));
        }
    }

    /** A cashier page: goes on to the return address only when billing is paid. */
    private static void cashierPage(StandInServer.Call c, String title, JSONObject order, String back) throws Exception {
        String head = "<h1>" + title + "</h1><p id=\"order\">" + order.getString("order_id") + " ￥" + due(order).toPlainString() + "</p>";
        if (StandInServer.paid()) {
            settle(order);
            html(c, 200, title, head + "<p>支付成功</p><script>location.replace(" + JSONObject.quote(back) + ");</script>");
        } else {
            html(c, 200, title, head + "<p id=\"state\">等待支付</p>");
        }
    }

    static void mo9Page(StandInServer.Call c) throws Exception {
        String invoice = StandInServer.query(c.query).getOrDefault("invoice", "");
        JSONObject order = MO9.containsKey(invoice) ? anyOrder(invoice) : null;
        if (order == null) {
            html(c, 404, "摩9", "<p>订单不存在</p>");
        } else {
            cashierPage(c, "摩9", order, MO9.get(invoice) + "?invoice=" + invoice);
        }
    }

    /** TenPay's cashier page; callback_url comes unencoded at the end of the query. */
    static void tenPayPage(StandInServer.Call c) throws Exception {
        JSONObject p = new JSONObject(StandInServer.query(c.query));
        JSONObject order = anyOrder(p.optString("sp_billno"));
        if (order == null || p.optString("callback_url").isEmpty() || !same(due(order).movePointRight(2), p.optString("total_fee"))) {
            html(c, 400, "财付通", "<p>订单信息有误</p>");
        } else {
            cashierPage(c, "财付通", order, p.getString("callback_url") + "?sp_billno=" + order.getString("order_id"));
        }
    }

    static void donePage(StandInServer.Call c) throws Exception {
        html(c, 200, "支付完成", "<p>支付完成，请返回游戏</p>");
    }
}
