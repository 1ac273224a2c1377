// Stand-in for the maker's customer-service system (work orders, their pictures, conversations and evaluations) and its live800 IM host.
package com.ixraro.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The cts module's calls (gateway /gateway/cyou/customers/...) and im.example. Work orders live in memory; the pay orders
 * the feedback form lists are GatewayRoutes' (its order/query.json answers both). Staff answer through answer().
 */
final class CtsRoutes {

    private CtsRoutes() {
    }

    static final class Issue {
        final String id = String.valueOf(NEXT_ID.getAndIncrement());
        final String appKey, created = now();
        final JSONObject form;
        /** 1 awaiting reply, 2 replied, 3 closed; evaluated 0/1 */
        volatile String status = "1", evaluated = "0", answered = "";
        final List<String> pictures = new CopyOnWriteArrayList<>();
        /** {type: PL (player) | GM (staff), time, des}, oldest first */
        final JSONArray talk = new JSONArray();

        Issue(String appKey, JSONObject form) {
            this.appKey = appKey;
            this.form = form;
        }
    }

    static final AtomicLong NEXT_ID = new AtomicLong(700001);
    /** work orders, oldest first */
    static final List<Issue> ISSUES = new CopyOnWriteArrayList<>();
    /** form_id -> {issue_type, form name}; issue_type -> name */
    static final Map<String, String[]> FORMS = new HashMap<>();
    static final Map<String, String> TYPES = new HashMap<>();
    /** IM visitors with an open chat */
    static final Set<String> VISITORS = ConcurrentHashMap.newKeySet();

    static void register() {
        TYPES.put("3", "账号问题");
        TYPES.put("2", "充值问题");
        TYPES.put("5", "游戏问题");
        String[][] forms = {{"1022", "3", "账号被盗"}, {"1023", "3", "账号找回"}, {"1024", "2", "充值咨询"},
                {"1025", "2", "充值未到账"}, {"1020", "5", "游戏BUG"}, {"1021", "5", "意见建议"}};
        for (String[] f : forms) {
            FORMS.put(f[0], new String[]{f[1], f[2]});
        }
        String g = "/gateway/cyou/customers/";
        Map<String, StandInServer.Handler> r = StandInServer.ROUTES;
        r.put(g + "submitParams.json", CtsRoutes::submit);
        r.put(g + "submitPictures.json", CtsRoutes::pictures);
        r.put(g + "getIssueList.json", CtsRoutes::list);
        r.put(g + "getIssueContent.json", CtsRoutes::content);
        r.put(g + "evaluateIssue.json", CtsRoutes::evaluate);
        r.put("/live800/chatClient/chatbox.jsp", CtsRoutes::chatbox);
        r.put("/live800/ChaterServer", CtsRoutes::chater);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The service desk's side: a staff reply to the work order, which closes it if asked. False if there is no such order. */
    static boolean answer(String issueId, String reply, boolean close) throws Exception {
        for (Issue i : ISSUES) {
            if (i.id.equals(issueId)) {
                i.answered = now();
                i.talk.put(new JSONObject().put("type", "GM").put("time", i.answered).put("des", reply));
                i.status = close ? "3" : "2";
                return true;
            }
        }
        return false;
    }

    // ---- helpers ----

    /**
     * The fields once the sign and the required fields check out; else null, answered. The cts client signs
     * md5hex(app_key + secret + info)[8..24) with info = its params unencoded as k=v&... (GET) or the JSON body (POST).
     */
    private static JSONObject gate(StandInServer.Call c, String info, JSONObject p, String... required) throws Exception {
        String secret = StandInServer.SECRETS.get(c.header("app_key"));
        if (secret == null || !StandInServer.md5(c.header("app_key") + secret + info).substring(8, 24).equals(c.header("sign"))) {
            StandInServer.error(c, 400, 1001, "bad sign", "签名错误");
            return null;
        }
        return StandInServer.require(c, p, required);
    }

    private static JSONObject getGate(StandInServer.Call c, String... required) throws Exception {
        Map<String, String> q = StandInServer.query(c.query);
        StringBuilder info = new StringBuilder();
        for (Map.Entry<String, String> e : q.entrySet()) {
            info.append(info.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        return gate(c, info.toString(), new JSONObject(q), required);
    }

    private static JSONObject postGate(StandInServer.Call c, String... required) throws Exception {
        Object body = StandInServer.json(c.body);
        return gate(c, c.body, body instanceof JSONObject ? (JSONObject) body : new JSONObject(), required);
    }

    /** The app's work order for that player, or null after answering the error. */
    private static Issue issue(StandInServer.Call c, String id, String player) throws Exception {
        for (Issue i : ISSUES) {
            if (i.id.equals(id) && i.appKey.equals(c.header("app_key")) && (player == null || player.equals(i.form.optString("player_id")))) {
                return i;
            }
        }
        StandInServer.error(c, 400, 3002, "no such issue", "工单不存在");
        return null;
    }

    private static void success(StandInServer.Call c) throws Exception {
        StandInServer.reply(c, 200, new JSONObject().put("message", "success"));
    }

    // ---- work orders ----

    static void submit(StandInServer.Call c) throws Exception {
        JSONObject p = postGate(c, "game_id", "player_id", "server_id", "role_id", "issue_type", "issue_description", "phone_num", "form_id");
        if (p == null) {
            return;
        }
        String[] form = FORMS.get(p.getString("form_id"));
        if (form == null || !form[0].equals(p.getString("issue_type"))) {
            StandInServer.error(c, 400, 3001, "form_id does not belong to issue_type", "问题类型错误");
        } else if (!p.getString("phone_num").matches("1\\d{10}")) {
            StandInServer.error(c, 400, 2001, "bad phone", "手机号码格式错误");
        } else {
            Issue i = new Issue(c.header("app_key"), p);
            i.talk.put(new JSONObject().put("type", "PL").put("time", i.created).put("des", p.getString("issue_description")));
            ISSUES.add(i);
            StandInServer.reply(c, 200, new JSONObject().put("issue_id", i.id));
        }
    }

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");

    /** multipart/form-data: issue_id and one picture part "pics" (the sign covers "issue_id=<id>" only). At most 3 a work order. */
    static void pictures(StandInServer.Call c) throws Exception {
        String type = c.header("Content-Type");
        int b = type.indexOf("boundary=");
        JSONObject p = new JSONObject();
        String file = null;
        int size = 0;
        for (String part : b < 0 ? new String[0] : c.body.split(Pattern.quote("--" + type.substring(b + 9)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(head < 0 ? "" : part.substring(0, head));
            if (!name.find()) {
                continue;
            }
            String value = part.substring(head + 4).replaceFirst("\r\n$", "");
            Matcher f = FILE.matcher(part.substring(0, head));
            if ("pics".equals(name.group(1)) && f.find()) {
                file = f.group(1);
                size = value.length();
            } else {
                p.put(name.group(1), value);
            }
        }
        if (gate(c, "issue_id=" + p.optString("issue_id"), p, "issue_id") == null) {
            return;
        }
        Issue i = issue(c, p.getString("issue_id"), null);
        if (i == null) {
            return;
        }
        if (file == null || size == 0) {
            StandInServer.error(c, 400, 1002, "missing pics", "缺少图片");
        } else if (i.pictures.size() >= 3) {
            StandInServer.error(c, 400, 3005, "3 pictures already", "最多上传3张图片");
        } else {
            i.pictures.add(file);
            i.talk.put(new JSONObject().put("type", "PL").put("time", now()).put("des", "[图片] " + file));
            success(c);
        }
    }

    /** issue_status 0 all, else 1/2/3; newest first, num_per_page a page. */
    static void list(StandInServer.Call c) throws Exception {
        JSONObject p = getGate(c, "game_id", "player_id", "page", "num_per_page");
        if (p == null) {
            return;
        }
        String status = p.optString("issue_status", "0");
        List<Issue> mine = new ArrayList<>();
        for (Issue i : ISSUES) {
            if (i.appKey.equals(c.header("app_key")) && i.form.optString("game_id").equals(p.getString("game_id"))
                    && i.form.optString("player_id").equals(p.getString("player_id"))
                    && ("0".equals(status) || status.equals(i.status))) {
                mine.add(0, i);
            }
        }
        int page = Math.max(1, p.optInt("page", 1)), size = Math.max(1, p.optInt("num_per_page", 10));
        JSONArray a = new JSONArray();
        for (int n = (page - 1) * size; n < mine.size() && a.length() < size; n++) {
            Issue i = mine.get(n);
            String type = i.form.getString("issue_type");
            a.put(new JSONObject().put("issue_id", i.id).put("issue_type", type).put("issue_desc", i.form.getString("issue_description"))
                    .put("create_time", i.created).put("feed_back_time", i.answered).put("process_status", i.status)
                    .put("current_page", String.valueOf(page)).put("total_number", String.valueOf(mine.size()))
                    .put("evaluate_status", i.evaluated).put("issue_type_name", TYPES.get(type))
                    .put("form_id", i.form.getString("form_id")).put("form_name", FORMS.get(i.form.getString("form_id"))[1]));
        }
        StandInServer.reply(c, 200, a);
    }

    static void content(StandInServer.Call c) throws Exception {
        JSONObject p = getGate(c, "issue_id", "player_id");
        Issue i = p == null ? null : issue(c, p.getString("issue_id"), p.getString("player_id"));
        if (i != null) {
            StandInServer.reply(c, 200, i.talk);
        }
    }

    /** Once, on a closed work order: satisfaction 1 satisfied, 2 ordinary, 3 not. */
    static void evaluate(StandInServer.Call c) throws Exception {
        JSONObject p = postGate(c, "player_id", "issue_id", "satisfaction");
        Issue i = p == null ? null : issue(c, p.getString("issue_id"), p.getString("player_id"));
        if (i == null) {
            return;
        }
        synchronized (i) {
            if (!"3".equals(i.status)) {
                StandInServer.error(c, 400, 3003, "issue not closed", "工单尚未关闭，暂不能评价");
            } else if (!"0".equals(i.evaluated)) {
                StandInServer.error(c, 400, 3004, "already evaluated", "该工单已评价");
            } else if (!p.getString("satisfaction").matches("[123]")) {
                StandInServer.error(c, 400, 1002, "bad satisfaction", "评价无效");
            } else {
                i.evaluated = "1";
                i.form.put("satisfaction", p.getString("satisfaction"));
                success(c);
            }
        }
    }

    // ---- IM (live800 on im.example) ----

    private static void html(StandInServer.Call c, int status, String body) throws Exception {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>在线客服</title></head><body>" + body + "</body></html>";
        StandInServer.send(c.ex, status, "text/html; charset=utf-8", page.getBytes("UTF-8"), 0, -1);
    }

    /** The chat page; it opens a chat for the visitor companyID + "chater". */
    static void chatbox(StandInServer.Call c) throws Exception {
        String company = StandInServer.query(c.query).getOrDefault("companyID", "");
        if (company.isEmpty()) {
            html(c, 400, "<p>缺少 companyID</p>");
            return;
        }
        VISITORS.add(company + "chater");
        // The page is a fixed greeting with no live chat behind it. Opening it only records the
        // visitor, so that a later cmd=202 to chater has an open chat to end.
        html(c, 200, "<h1>在线客服</h1><p id=\"hello\">您好，客服马上为您服务</p>");
    }

    /** cmd=202 ends the visitor's chat. */
    static void chater(StandInServer.Call c) throws Exception {
        Map<String, String> q = StandInServer.query(c.query);
        if (!"202".equals(q.get("cmd"))) {
            StandInServer.send(c.ex, 400, "text/plain; charset=utf-8", "unknown cmd".getBytes("UTF-8"), 0, -1);
        } else if (VISITORS.remove(q.getOrDefault("visitorIDInSession", ""))) {
            StandInServer.send(c.ex, 200, "text/plain; charset=utf-8", "ok".getBytes("UTF-8"), 0, -1);
        } else {
            StandInServer.send(c.ex, 404, "text/plain; charset=utf-8", "no open chat".getBytes("UTF-8"), 0, -1);
        }
    }
}
