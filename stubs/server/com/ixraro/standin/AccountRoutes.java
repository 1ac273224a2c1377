// Stand-in for the maker's sign-in server (accounts, phone codes, tokens, activation, real name, vouchers, online config).
package com.ixraro.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;

/**
 * The account core's calls (gateway /gateway/cyou/..., vouchers /user/...). Users, sessions and codes live in memory.
 * Phone codes share GatewayRoutes.CODES, real-name records GatewayRoutes.REAL_NAMES (its culture/cy calls serve both).
 * Activation: System property standin.activation = the comma-separated codes handed out; set, every user needs one.
 */
final class AccountRoutes {

    private AccountRoutes() {
    }

    static final class User {
        final String uid = String.valueOf(NEXT_UID.getAndIncrement());
        final String cn;
        String password, phone, nickname;
        boolean activated;
        final JSONArray valid = new JSONArray(), invalid = new JSONArray();

        User(String cn, String password, String phone) throws Exception {
            this.cn = cn;
            this.password = password;
            this.phone = phone;
            if (cn != null) {
                USERS.put(cn, this);
            }
            BY_UID.put(uid, this);
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            long now = System.currentTimeMillis(), d = 86400000L;
            for (int i = 0; i < 27; i++) {
                boolean ok = i < 15;
                int value = 5 * (i % 4 + 1);
                (ok ? valid : invalid).put(new JSONObject().put("code", "V" + uid + "-" + i).put("batchType", 1)
                        .put("batchName", "满" + value * 10 + "减" + value).put("value", value).put("valueTag", "¥")
                        .put("confine", value * 10).put("description", "满" + value * 10 + "元可用").put("explain", "仅限本游戏使用")
                        .put("aboutTo", ok && i < 2).put("aboutToTag", ok && i < 2 ? "即将过期" : "")
                        .put("disabledType", ok ? 0 : i % 2 + 1).put("startTime", day.format(now - 30 * d))
                        .put("endTime", day.format(now + (ok ? (i < 2 ? 2 : 30) : -i) * d)));
            }
        }
    }

    static final AtomicLong NEXT_UID = new AtomicLong(10000001);
    /** account name -> user; user id -> user; "T "+device / "Q "+openid / "W "+openid -> user */
    static final Map<String, User> USERS = new ConcurrentHashMap<>(), BY_UID = new ConcurrentHashMap<>(), OTHERS = new ConcurrentHashMap<>();
    /** token -> {user, expiry millis} */
    static final Map<String, Object[]> SESSIONS = new ConcurrentHashMap<>();
    /** account -> wrong passwords in a row; account -> image code issued */
    static final Map<String, Integer> FAILS = new ConcurrentHashMap<>();
    static final Map<String, String> IMAGE_CODES = new ConcurrentHashMap<>();
    static final Set<String> USED = ConcurrentHashMap.newKeySet();
    /** app key -> online config key -> value */
    static final Map<String, Map<String, String>> CONFIG = new ConcurrentHashMap<>();
    private static final long TOKEN_TTL = 30L * 86400000L;
    private static final Random RANDOM = new Random();

    static void register() {
        String app = "1545182890260";
        StandInServer.SECRETS.putIfAbsent(app, "rhj-app-secret");
        Map<String, String> cfg = new HashMap<>();
        cfg.put("KEY_ONLINECONFIG_BYTYPE", "centre=YES&BBS=YES&kefu=YES&gift=NO&capture=NO&gameshare=NO&tieba=NO&voucher=YES"
                + "&touristslogin=YES&cyoulogin=YES&djlogin=YES&changyoulogin=YES&qqlogin=YES&wechatlogin=YES");
        cfg.put("sdk_channel_params", "{\"cyou\":{\"authState\":1,\"bindPhone\":1},\"ixraro\":{\"authState\":1,\"bindPhone\":1},"
                + "\"daojian\":{\"authState\":0,\"bindPhone\":2},\"qq\":{\"authState\":2,\"bindPhone\":1},"
                + "\"wechat\":{\"authState\":2,\"bindPhone\":1},\"tourist\":{\"authState\":0,\"bindPhone\":0}}");
        CONFIG.put(app, cfg);
        String a = "/gateway/cyou/orangelo/account/", p = a + "phone/";
        Map<String, StandInServer.Handler> r = StandInServer.ROUTES;
        r.put("/gateway/cyou/sys/maintainmap/getValuesByKeys.json", AccountRoutes::config);
        r.put(p + "guestlogin.json", AccountRoutes::guest);
        r.put(a + "cellphone/register.json", AccountRoutes::phoneRegister);
        r.put(p + "newlogin.json", AccountRoutes::login);
        r.put(p + "cyoulogin.json", AccountRoutes::login);
        r.put(a + "queryvalidate.json", AccountRoutes::queryValidate);
        r.put("/gateway/cyou/account/image/code.json", AccountRoutes::imageCode);
        r.put(p + "verifycode.json", AccountRoutes::sendCode);
        r.put(p + "voicecode.json", AccountRoutes::sendCode);
        r.put(p + "fillphoneverifycode.json", AccountRoutes::sendCode);
        r.put(p + "mlogin.json", AccountRoutes::codeLogin);
        r.put(p + "tologin.json", AccountRoutes::loginMode);
        r.put(a + "newuserDefinedRegister.json", AccountRoutes::userRegister);
        r.put(p + "userDefinedRegister.json", AccountRoutes::userRegister);
        r.put(a + "autoCreateCn.json", AccountRoutes::autoName);
        r.put(p + "realnamestatus.json", AccountRoutes::realNameStatus);
        r.put(p + "tokeninfo.json", AccountRoutes::tokenInfo);
        r.put(p + "fillphone.json", AccountRoutes::fill);
        r.put(p + "fillrealnamephone.json", AccountRoutes::fill);
        r.put(p + "fillrealname.json", AccountRoutes::fill);
        r.put("/gateway/cyou/user/activate/verify.json", AccountRoutes::activateVerify);
        r.put("/gateway/cyou/user/activate/use.json", AccountRoutes::activateUse);
        r.put("/user/valid/page", AccountRoutes::vouchers);
        r.put("/user/invalid/page", AccountRoutes::vouchers);
        r.put(p + "qq.json", AccountRoutes::other);
        r.put(p + "weixin.json", AccountRoutes::other);
    }

    // ---- helpers ----

    /** The request's fields once the sign and the required fields check out; else null, answered. */
    private static JSONObject gate(StandInServer.Call c, String... required) throws Exception {
        JSONObject p = StandInServer.gate(c, required);
        if (p == null) {
            return null;
        }
        if (p.has("telephone") && !p.optString("telephone").matches("1\\d{10}")) {
            StandInServer.error(c, 400, 2001, "bad phone", "手机号码格式错误");
            return null;
        }
        return p;
    }

    private static Cipher des(int mode, StandInServer.Call c) throws Exception {
        String md5 = StandInServer.md5(StandInServer.SECRETS.get(c.header("app_key")));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(md5.getBytes("UTF-8"))));
        return cipher;
    }

    /** A password as CYSecurity.encrypt sent it, in clear; null when it does not decrypt. */
    private static String decrypt(StandInServer.Call c, String s) {
        try {
            return new String(des(Cipher.DECRYPT_MODE, c).doFinal(Base64.getDecoder().decode(s)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static String encrypt(StandInServer.Call c, String s) throws Exception {
        return Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE, c).doFinal(s.getBytes("UTF-8")));
    }

    /** Issues a token for the user and answers {uid, token, cn} plus the extra fields. */
    private static void signIn(StandInServer.Call c, User u, Object... extra) throws Exception {
        String token = UUID.randomUUID().toString().replace("-", "");
        SESSIONS.put(token, new Object[]{u, System.currentTimeMillis() + TOKEN_TTL});
        JSONObject o = new JSONObject().put("uid", u.uid).put("token", token).put("cn", u.cn == null ? u.nickname : u.cn);
        for (int i = 0; i + 1 < extra.length; i += 2) {
            o.put((String) extra[i], extra[i + 1]);
        }
        StandInServer.reply(c, 200, o);
    }

    /** The token's user, or null after answering the error. */
    private static User session(StandInServer.Call c, String token) throws Exception {
        Object[] s = SESSIONS.get(token);
        if (s == null || (Long) s[1] < System.currentTimeMillis()) {
            StandInServer.error(c, 400, 2004, "bad or expired token", "登录已失效，请重新登录");
            return null;
        }
        return (User) s[0];
    }

    private static User user(StandInServer.Call c, String uid) throws Exception {
        User u = BY_UID.get(uid);
        if (u == null) {
            StandInServer.error(c, 400, 2005, "no such user", "用户不存在");
        }
        return u;
    }

    private static JSONObject realName(StandInServer.Call c, User u) {
        return GatewayRoutes.REAL_NAMES.get(c.header("app_key") + " " + u.uid);
    }

    private static void status(StandInServer.Call c, int status, String message) throws Exception {
        StandInServer.reply(c, 200, new JSONObject().put("status", status).put("message", message));
    }

    // ---- handlers ----

    static void config(StandInServer.Call c) throws Exception {
        JSONObject p = gate(c, "keys");
        if (p != null) {
            Map<String, String> cfg = CONFIG.getOrDefault(c.header("app_key"), new HashMap<>());
            JSONArray a = new JSONArray();
            for (String k : p.getString("keys").split(",")) {
                if (cfg.containsKey(k)) {
                    a.put(new JSONObject().put("key", k).put("value", cfg.get(k)));
                }
            }
            StandInServer.reply(c, 200, a);
        }
    }

    /** One tourist account per device. */
    static void guest(StandInServer.Call c) throws Exception {
        JSONObject p = gate(c, "device_id");
        if (p != null) {
            User u = OTHERS.get("T " + p.getString("device_id"));
            if (u == null) {
                u = new User("yk" + NEXT_UID.get(), null, null);
                OTHERS.put("T " + p.getString("device_id"), u);
            }
            signIn(c, u);
        }
    }

    /** One-step sign-up with the device's own number (a code only if given); a known number must sign in instead. */
    static void phoneRegister(StandInServer.Call c) throws Exception {
        JSONObject p = gate(c, "account");
        if (p == null) {
            return;
        }
        String phone = p.getString("account");
        if (!phone.matches("1\\d{10}")) {
            StandInServer.error(c, 400, 2001, "bad phone", "手机号码格式错误");
        } else if (USERS.containsKey(phone)) {
            StandInServer.error(c, 400, 2002, "account exists", "该手机号已注册，请登录");
        } else if (p.has("captcha") && !GatewayRoutes.CODES.remove(phone, p.getString("captcha"))) {
            StandInServer.error(c, 400, 2003, "wrong code", "验证码错误");
        } else {
            signIn(c, new User(phone, null, phone));
        }
    }

    /** Password sign-in (newlogin, and cyoulogin for types 1 and 8); three wrong passwords in a row ask for the image code. */
    static void login(StandInServer.Call c) throws Exception {
        JSONObject p = gate(c, "account", "password");
        if (p == null) {
            return;
        }
        String acc = p.getString("account");
        User u = USERS.get(acc);
        String pw = decrypt(c, p.getString("password"));
        if (FAILS.getOrDefault(acc, 0) >= 3 && c.path.endsWith("newlogin.json")
                && !IMAGE_CODES.remove(acc, p.optString("imagecode"))) {
            StandInServer.error(c, 400, 21016, "image code required", "请输入正确的验证码");
        } else if (u == null || u.password == null || !u.password.equals(pw)) {
            FAILS.merge(acc, 1, Integer::sum);
            StandInServer.error(c, 400, 2006, "wrong account or password", "账号或密码错误");
        } else {
            FAILS.remove(acc);
            signIn(c, u);
        }
    }

    static void queryValidate(StandInServer.Call c) throws Exception {
        JSONObject p = gate(c, "account");
        if (p != null && FAILS.getOrDefault(p.getString("account"), 0) >= 3) {
            StandInServer.error(c, 400, 21016, "image code required", "请输入验证码");
        } else if (p != null) {
            status(c, 1, "无需验证码");
        }
    }

    /** 3x5 dot digits 0-9, rows top down. */
    private static final int[] DIGITS = {0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF, 0x7BCF};

    /** A new 4-digit code for the account, drawn as a 120x40 PNG. */
    static void imageCode(StandInServer.Call c) throws Exception {
        JSONObject p = gate(c, "account");
        if (p == null) {
            return;
        }
        String code = String.valueOf(1000 + RANDOM.nextInt(9000));
        IMAGE_CODES.put(p.getString("account"), code);
        BufferedImage img = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 40; y++) {
                int i = (x - 10) / 28, cx = (x - 10) % 28 / 6, cy = (y - 5) / 6;
                boolean dot = x >= 10 && i < 4 && cx < 3 && y >= 5 && cy < 5
                        && (DIGITS[code.charAt(i) - '0'] >> (14 - cy * 3 - cx) & 1) == 1;
                img.setRGB(x, y, dot ? 0x303030 : 0xF0F0F0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        StandInServer.send(c.ex, 200, "image/png", out.toByteArray(), 0, -1);
    }

    /** SMS / voice code to a phone (sign-in, binding); the "message" goes to the log. */
    static void sendCode(StandInServer.Call c) throws Exception {
        JSONObject p = gate(c, "telephone");
        if (p != null) {
            String code = String.valueOf(100000 + RANDOM.nextInt(900000));
            GatewayRoutes.CODES.put(p.getString("telephone"), code);
            System.out.println("stand-in SMS to " + p.getString("telephone") + ": " + code);
            status(c, 1, "验证码已发送");
        }
    }

    /** Phone-code sign-in; a new number gets an account named after it. */
    static void codeLogin(StandInServer.Call c) throws Exception {
        JSONObject p = gate(c, "telephone", "verifycode");
        if (p == null) {
            return;
        }
        String phone = p.getString("telephone");
        if (!GatewayRoutes.CODES.remove(phone, p.getString("verifycode"))) {
            StandInServer.error(c, 400, 2003, "wrong code", "验证码错误");
            return;
        }
        User u = null;
        for (User x : BY_UID.values()) {
            u = phone.equals(x.phone) ? x : u;
        }
        signIn(c, u != null ? u : USERS.containsKey(phone) ? USERS.get(phone) : new User(phone, null, phone));
    }

    /** 2: the number is an account with a password (sign in with it); 1: sign in another way. */
    static void loginMode(StandInServer.Call c) throws Exception {
        JSONObject p = gate(c, "telephone");
        if (p != null) {
            User u = USERS.get(p.getString("telephone"));
            StandInServer.reply(c, 200, new JSONObject().put("code", u != null && u.password != null ? 2 : 1));
        }
    }

    /** Own-name sign-up: with an image code if one was issued for the name, or (userDefinedRegister) with a phone and its code. */
    static void userRegister(StandInServer.Call c) throws Exception {
        boolean withPhone = c.path.endsWith("phone/userDefinedRegister.json");
        JSONObject p = withPhone ? gate(c, "account", "password", "phone", "code") : gate(c, "account", "password");
        if (p == null) {
            return;
        }
        String acc = p.getString("account"), pw = decrypt(c, p.getString("password"));
        if (pw == null || pw.isEmpty()) {
            StandInServer.error(c, 400, 2007, "password does not decrypt", "密码格式错误");
        } else if (USERS.containsKey(acc)) {
            StandInServer.error(c, 400, 2002, "account exists", "账号已存在");
        } else if (withPhone ? !GatewayRoutes.CODES.remove(p.getString("phone"), p.getString("code"))
                : IMAGE_CODES.containsKey(acc) && !IMAGE_CODES.remove(acc, p.optString("imagecode"))) {
            StandInServer.error(c, 400, 2003, "wrong code", "验证码错误");
        } else {
            signIn(c, new User(acc, pw, withPhone ? p.getString("phone") : null));
        }
    }

    /** A free account name and a password for the sign-up form (password encrypted like the client's). */
    static void autoName(StandInServer.Call c) throws Exception {
        if (gate(c, "device_id") == null) {
            return;
        }
        String cn;
        do {
            cn = "cy" + (10000000 + RANDOM.nextInt(90000000));
        } while (USERS.containsKey(cn));
        String pw = Long.toString(Math.abs(RANDOM.nextLong()), 36).substring(0, 8);
        StandInServer.reply(c, 200, new JSONObject().put("cn", cn).put("password", encrypt(c, pw)));
    }

    static void realNameStatus(StandInServer.Call c) throws Exception {
        JSONObject p = gate(c, "user_id");
        User u = p == null ? null : user(c, p.getString("user_id"));
        if (u != null) {
            JSONObject rn = realName(c, u);
            StandInServer.reply(c, 200, new JSONObject().put("code", rn != null && rn.has("idcard") ? 1 : 0));
        }
    }

    /** res: A neither, B real name only, C phone only, D both. */
    static void tokenInfo(StandInServer.Call c) throws Exception {
        JSONObject p = gate(c, "token");
        User u = p == null ? null : session(c, p.getString("token"));
        if (u != null) {
            JSONObject rn = realName(c, u);
            boolean phone = u.phone != null || rn != null && rn.has("phone"), id = rn != null && rn.has("idcard");
            StandInServer.reply(c, 200, new JSONObject().put("res", phone ? (id ? "D" : "C") : (id ? "B" : "A")));
        }
    }

    /** fillphone (telephone+verifycode), fillrealname (sn+cerNum), fillrealnamephone (all four). */
    static void fill(StandInServer.Call c) throws Exception {
        boolean phone = !c.path.endsWith("fillrealname.json"), id = !c.path.endsWith("fillphone.json");
        JSONObject p = gate(c, "user_id");
        User u = p == null ? null : user(c, p.getString("user_id"));
        if (u == null) {
            return;
        }
        String tel = p.optString("telephone");
        if (phone && (tel.isEmpty() || p.optString("verifycode").isEmpty())) {
            status(c, 0, "请输入手机号码和验证码");
        } else if (id && (p.optString("sn").trim().isEmpty() || !p.optString("cerNum").matches("\\d{17}[\\dXx]"))) {
            status(c, 0, "姓名或身份证号码有误");
        } else if (phone && !GatewayRoutes.CODES.remove(tel, p.getString("verifycode"))) {
            status(c, 0, "验证码错误");
        } else {
            if (phone) {
                u.phone = tel;
            }
            if (id) {
                String key = c.header("app_key") + " " + u.uid;
                JSONObject rn = GatewayRoutes.REAL_NAMES.getOrDefault(key, new JSONObject());
                GatewayRoutes.REAL_NAMES.put(key, rn.put("name", p.getString("sn")).put("idcard", p.getString("cerNum")));
            }
            status(c, 1, "提交成功");
        }
    }

    private static boolean activationOn() {
        return !System.getProperty("standin.activation", "").isEmpty();
    }

    static void activateVerify(StandInServer.Call c) throws Exception {
        JSONObject p = gate(c, "user_id");
        User u = p == null ? null : user(c, p.getString("user_id"));
        if (u != null) {
            StandInServer.reply(c, 200, new JSONObject().put("activate_status", activationOn() && !u.activated ? -1 : 1));
        }
    }

    static void activateUse(StandInServer.Call c) throws Exception {
        JSONObject p = gate(c, "user_id", "code");
        User u = p == null ? null : user(c, p.getString("user_id"));
        if (u == null) {
            return;
        }
        String code = p.getString("code");
        if (activationOn() && Arrays.asList(System.getProperty("standin.activation").split(",")).contains(code) && USED.add(code)) {
            u.activated = true;
            StandInServer.reply(c, 200, new JSONObject().put("status", 1));
        } else {
            StandInServer.error(c, 400, 2008, "bad or used activation code", "激活码无效或已被使用");
        }
    }

    static void vouchers(StandInServer.Call c) throws Exception {
        JSONObject p = gate(c, "token");
        User u = p == null ? null : session(c, p.getString("token"));
        if (u == null) {
            return;
        }
        JSONArray all = c.path.equals("/user/valid/page") ? u.valid : u.invalid, list = new JSONArray();
        int size = Math.max(1, p.optInt("pageSize", 10)), num = Math.max(1, p.optInt("pageNum", 1));
        int pages = (all.length() + size - 1) / size;
        for (int i = (num - 1) * size; i < all.length() && list.length() < size; i++) {
            list.put(all.get(i));
        }
        StandInServer.reply(c, 200, new JSONObject().put("status", 1).put("message", "success").put("data", new JSONObject()
                .put("firstPage", num == 1).put("lastPage", num >= pages).put("pages", pages).put("total", all.length())
                .put("list", list)));
    }

    /** QQ (openid + access_token from QQ's sign-in) or WeChat (the one-time code of its reply): one user per openid. */
    static void other(StandInServer.Call c) throws Exception {
        boolean qq = c.path.endsWith("qq.json");
        JSONObject p = qq ? gate(c, "openid", "access_token", "appid") : gate(c, "code", "appid");
        if (p == null) {
            return;
        }
        if (!qq && !USED.add("W " + p.getString("appid") + " " + p.getString("code"))) {
            StandInServer.error(c, 400, 2003, "code been used", "授权已失效，请重新授权");
            return;
        }
        String openid = qq ? p.getString("openid") : StandInServer.md5(p.getString("appid") + p.getString("code")).substring(0, 28);
        String key = (qq ? "Q " : "W ") + openid;
        User u = OTHERS.get(key);
        if (u == null) {
            u = new User(null, null, null);
            u.nickname = (qq ? "QQ用户" : "微信用户") + openid.substring(0, 6);
            OTHERS.put(key, u);
        }
        if (qq) {
            signIn(c, u, "openid", openid, "nickname", u.nickname);
        } else {
            signIn(c, u, "openid", openid, "nickname", u.nickname, "sex", "1");
        }
    }
}
