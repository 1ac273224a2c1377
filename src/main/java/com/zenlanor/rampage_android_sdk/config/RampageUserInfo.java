/*
 * Holds a user's account, VIP level and extra info as URL-encoded query values, and each getter
 * returns a ready "&name=value" fragment to append to the UrlConfig address. The nested Builder
 * fills one instance through its setters, and build() returns that same instance.
 */
package com.zenlanor.rampage_android_sdk.config;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * @description 用户信息：getter 返回拼到客服地址上的参数片段，未设置时只有参数名（如 "&account="）
 */

public class RampageUserInfo {

    private String account = "";
    private String vipLevel = "";
    private String extendInfo = "";

    public String getAccount() {
        return "&account=" + account;
    }

    public String getVipLevel() {
        return "&vipLevel=" + vipLevel;
    }

    public String getExtendInfo() {
        return "&extendInfo=" + extendInfo;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static class Builder {

        private final RampageUserInfo info = new RampageUserInfo();

        public Builder() {
        }

        public Builder setAccount(String account) {
            // A null account becomes empty, so the getter yields just "&account=". Other values
            // are URL-encoded in UTF-8, so "a b" becomes "a+b".
            info.account = account == null ? "" : encode(account);
            return this;
        }

        public Builder setVipLevel(int vipLevel) {
            info.vipLevel = String.valueOf(vipLevel);
            return this;
        }

        public Builder setExtendInfo(HashMap<String, String> extendInfo) {
            // The map is first written as a JSON object string and then URL-encoded, so {"k":"v"}
            // becomes %7B%22k%22%3A%22v%22%7D.
            info.extendInfo = extendInfo == null ? "" : encode(new JSONObject(extendInfo).toString());
            return this;
        }

        public RampageUserInfo build() {
            return info;
        }
    }
}
