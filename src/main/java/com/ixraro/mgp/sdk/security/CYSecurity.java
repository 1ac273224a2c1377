/*
 * Process-wide singleton that builds signed gateway headers and does DES encryption. init stores
 * the app secret and replaces the GatewayParamsProvider; getHeader copies that provider's
 * parameters into a string map and returns an empty map before init.
 */
package com.ixraro.mgp.sdk.security;

import android.content.Context;
import android.util.Base64;

import com.ixraro.mgp.sdk.security.gateway.impl.GatewayParamsProvider;
import com.ixraro.mgp.sdk.security.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 网关请求头（签名）与密码加解密。多次 init 时以最后一次为准。
 */
public class CYSecurity {

    private static final CYSecurity INSTANCE = new CYSecurity();

    private GatewayParamsProvider provider;
    private String appSecret = "";

    public static CYSecurity getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String appKey, String appSecret, String mediaChannelId, String channelId, boolean debug, String deviceId) {
        this.appSecret = appSecret == null ? "" : appSecret;
        provider = new GatewayParamsProvider(appKey, appSecret, mediaChannelId, channelId, debug, deviceId == null ? "" : deviceId);
    }

    /**
     * 签名取自 info：POST 为请求体，GET 为未编码的参数串
     */
    public synchronized Map<String, String> getHeader(String info) {
        Map<String, String> header = new HashMap<String, String>();
        if (provider == null) {
            return header;
        }
        Map params = provider.createParams(info, "", "");
        for (Object key : params.keySet()) {
            Object value = params.get(key);
            // Keys and values pass through String.valueOf, and a null value becomes an empty
            // string.
            header.put(String.valueOf(key), value == null ? "" : String.valueOf(value));
        }
        return header;
    }

    public String encrypt(String s) throws Exception {
        return encrypt(null, s);
    }

    /**
     * DES 加密，输出 Base64；key 为空时由 appSecret 派生
     */
    public String encrypt(String key, String s) throws Exception {
        // PKCS5 pads to whole 8-byte blocks: 5 input bytes become 8 and encode to 12 Base64
        // characters, and 16 bytes gain a full pad block, becoming 24 bytes and 32 characters.
        return Base64.encodeToString(des(Cipher.ENCRYPT_MODE, key).doFinal(s.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public String decrypt(String key, String s) throws Exception {
        // Expects NO_WRAP Base64 as encrypt produces it, and the same key used to encrypt.
        return new String(des(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(s, Base64.NO_WRAP)), "UTF-8");
    }

    private Cipher des(int mode, String key) throws Exception {
        if (key == null || key.length() == 0) {
            key = SignUtils.stringToMD5(appSecret);
        }
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DESKeySpec uses the first 8 bytes of the UTF-8 key and throws InvalidKeyException when
        // there are fewer.
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
        return cipher;
    }
}
