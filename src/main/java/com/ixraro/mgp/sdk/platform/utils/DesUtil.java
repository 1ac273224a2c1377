package com.ixraro.mgp.sdk.platform.utils;

import com.ixraro.mgp.sdk.security.CYSecurity;

/**
 * 登录结果 validateInfo 的 DES 加密（密钥由 appSecret 派生，见 CYSecurity）
 */
public class DesUtil {

    public String encrypt(String content) throws Exception {
        return CYSecurity.getInstance().encrypt(content);
    }
}
