/*
 * Wraps the JSON object parsed from a real-name save or verification-code response; toJson throws
 * JSONException unless the body is a JSON object, and toString prints the class name followed by
 * that JSON.
 */
package com.ixraro.mgp.sdk.platform.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名信息保存、验证码发送的应答
 */
public class CyAuthSave {

    private final JSONObject data;

    private CyAuthSave(JSONObject data) {
        this.data = data;
    }

    /**
     * 解析应答，须为 JSON 对象
     */
    public static CyAuthSave toJson(String body) throws JSONException {
        return new CyAuthSave(new JSONObject(body));
    }

    @Override
    public String toString() {
        return "CyAuthSave" + data;
    }
}
