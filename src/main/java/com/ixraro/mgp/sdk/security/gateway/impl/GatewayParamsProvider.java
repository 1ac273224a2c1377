package com.ixraro.mgp.sdk.security.gateway.impl;

import android.text.TextUtils;

import com.ixraro.mgp.sdk.security.gateway.api.GatewayParamsSource;
import com.ixraro.mgp.sdk.security.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;

public final class GatewayParamsProvider implements GatewayParamsSource {

    private final String appKey;
    private final String secret;
    private final String mediaChannelId;
    private final String channelId;
    private final boolean debug;
    private String deviceId = "";

    public GatewayParamsProvider(String appKey, String secret, String mediaChannelId, String channelId, boolean debug) {
        this.appKey = appKey;
        this.secret = secret;
        this.mediaChannelId = mediaChannelId;
        this.channelId = channelId;
        this.debug = debug;
    }

    public GatewayParamsProvider(String appKey, String secret, String mediaChannelId, String channelId, boolean debug, String accessSecur) {
        this.appKey = appKey;
        this.secret = secret;
        this.mediaChannelId = mediaChannelId;
        this.channelId = channelId;
        this.debug = debug;
        this.deviceId = accessSecur;
    }

    @Override
    public final synchronized Map createParams(String info, String userName, String access_sn) {
        Map params = new HashMap();
        String sign = "";
        if (TextUtils.isEmpty(info)) {
            info = "";
        }
        try {
            sign = SignUtils.createGatewaySign(this.appKey, this.secret, info);
        } catch (Exception e) {
            return params;
        }

        params.put("debug", String.valueOf(this.debug));
        params.put("tag", "123456");
        params.put("sign", sign);
        params.put("app_key", this.appKey);
        params.put("media_channel_id", this.mediaChannelId);
        params.put("channel_id", this.channelId);
        params.put("clientVersion", "1.0");
        params.put("device_id", this.deviceId.replace("\u0002", " "));
        params.put("user_id", userName);
        params.put("access_sn", access_sn);

        return params;
    }
}
