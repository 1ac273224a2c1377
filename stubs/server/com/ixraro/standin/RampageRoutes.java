// Stand-in for the customer-service page host (RampageSDK's service.rampage.example).
package com.ixraro.standin;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The service page: opens only for a known serviceKey and code == md5(secret + serviceKey + "12" + deviceNo + currentTime). */
final class RampageRoutes {

    private RampageRoutes() {
    }

    /** serviceKey -> secretKey, as the app's manifest holds them */
    static final Map<String, String> KEYS = new ConcurrentHashMap<>();

    static void register() {
        KEYS.put("rhj-service-key", "rhj-service-secret");
        StandInServer.ROUTES.put("/rampage/index.html", RampageRoutes::page);
    }

    static void page(StandInServer.Call c) throws Exception {
        JSONObject p = new JSONObject(StandInServer.query(c.query));
        String key = p.optString("serviceKey"), secret = KEYS.get(key);
        if (secret == null || p.optString("deviceNo").isEmpty() || p.optString("currentTime").isEmpty()
                || !StandInServer.md5(secret + key + "12" + p.optString("deviceNo") + p.optString("currentTime")).equals(p.optString("code"))) {
            html(c, 403, "<p id=\"error\">校验失败</p>");
            return;
        }
        StringBuilder who = new StringBuilder();
        for (String f : new String[]{"account", "vipLevel", "extendInfo"}) {
            if (p.has(f)) {
                who.append("<p id=\"").append(f).append("\">").append(escape(p.optString(f))).append("</p>");
            }
        }
        html(c, 200, "<h1>客服中心</h1><p id=\"device\">" + escape(p.optString("deviceNo")) + "</p>" + who);
    }

    private static void html(StandInServer.Call c, int status, String body) throws Exception {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>客服中心</title></head><body>" + body + "</body></html>";
        StandInServer.send(c.ex, status, "text/html; charset=utf-8", page.getBytes("UTF-8"), 0, -1);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
