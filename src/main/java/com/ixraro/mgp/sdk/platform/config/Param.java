/*
 * Holds the game's platform credentials taken from a CYPlatform.json object. The constructor
 * copies four string keys into fields and keeps the whole object for getJson. Only cmbiChannelId
 * can change after construction, through its setter. toString masks the top-level appSecret, both
 * in its own field and in a copy of the JSON.
 */
package com.ixraro.mgp.sdk.platform.config;

import com.ixraro.mgp.sdk.platform.utils.PlatformLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * asset目录下的CYPlatform.json
 */
public class Param {

    /**
     * The object exactly as passed in, kept by reference and returned by getJson. It may be null,
     * in which case every field below stays null.
     */
    private final JSONObject jsonParam;

    /**
     * 游戏的APPKEY
     */
    private String appKey;

    /**
     * 游戏的APP秘钥
     */
    private String appSecret;

    /**
     * 渠道编号
     */
    private String channelId;

    /**
     * cmbi渠道编号
     */
    private String cmbiChannelId;

    /**
     * A null argument is accepted: all four fields stay null and nothing is logged. For a non-null
     * object, each absent key logs an error and leaves its field null instead of failing
     * construction.
     */
    public Param(JSONObject paramJson) throws JSONException {
        this.jsonParam = paramJson;
        if (paramJson != null) {
            if (paramJson.has("appKey")) {
                appKey = paramJson.getString("appKey");
            } else {
                PlatformLog.e("CYPlatform.json 中appKey 未找到 ");
            }
            if (paramJson.has("appSecret")) {
                appSecret = paramJson.getString("appSecret");
            } else {
                PlatformLog.e("CYPlatform.json appSecret 未找到 ");
            }
            if (paramJson.has("channelId")) {
                channelId = paramJson.getString("channelId");
            } else {
                PlatformLog.e("CYPlatform.json channelId 未找到 ");
            }
            if (paramJson.has("cmbiChannelId")) {
                cmbiChannelId = paramJson.getString("cmbiChannelId");
            } else {
                PlatformLog.e("CYPlatform.json cmbiChannelId 未找到 ");
            }

        }
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getCmbiChannelId() {
        return cmbiChannelId;
    }

    public void setCmbiChannelId(String cmbiChannelId) {
        this.cmbiChannelId = cmbiChannelId;
    }

    public JSONObject getJson() {
        return jsonParam;
    }

    /**
     * Masks a copy made by a toString round trip, so the stored jsonParam keeps its real
     * appSecret. Returns null when there is no JSON or the copy cannot be parsed.
     */
    private String maskedJson() {
        if (jsonParam == null) {
            return null;
        }
        try {
            JSONObject copy = new JSONObject(jsonParam.toString());
            if (copy.has("appSecret")) {
                copy.put("appSecret", "******");
            }
            return copy.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        // 秘钥不输出到日志
        return "Param{" +
                "jsonParam=" + maskedJson() +
                ", appKey='" + appKey + '\'' +
                ", appSecret='" + (appSecret != null ? "******" : null) + '\'' +
                ", channelId='" + channelId + '\'' +
                ", cmbiChannelId='" + cmbiChannelId + '\'' +
                '}';
    }
}
