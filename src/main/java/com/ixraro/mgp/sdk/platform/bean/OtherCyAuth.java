/*
 * Wraps the JSON object parsed from an anti-addiction query response; toJson throws JSONException
 * unless the body is a JSON object, and toString prints the class name followed by that JSON.
 */
package com.ixraro.mgp.sdk.platform.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询畅游防沉迷信息的应答
 */
public class OtherCyAuth {

    private final JSONObject data;

    private OtherCyAuth(JSONObject data) {
        this.data = data;
    }

    /**
     * 解析应答，须为 JSON 对象
     */
    public static OtherCyAuth toJson(String body) throws JSONException {
        return new OtherCyAuth(new JSONObject(body));
    }

    @Override
    public String toString() {
        return "OtherCyAuth" + data;
    }
}
